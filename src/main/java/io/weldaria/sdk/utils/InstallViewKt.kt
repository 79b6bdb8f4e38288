/*
 * Screen helpers: window width as pixels over density, e.g. 1080 px at density 3.0 is 360 dp, and
 * text color set from a color resource.
 */
package io.weldaria.sdk.utils

import android.app.Activity
import android.content.Context
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * The window's width in dp.
 */
fun Activity.getWidthDp(): Float = resources.displayMetrics.run { widthPixels / density }

fun TextView.textColor(context: Context, @ColorRes color: Int) {
    setTextColor(ContextCompat.getColor(context, color))
}
