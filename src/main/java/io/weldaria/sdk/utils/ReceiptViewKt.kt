/*
 * Receipt view helpers: font scaling over a view tree, hiding empty text, and converting Western
 * digits to Arabic-Indic ones.
 */
package io.weldaria.sdk.utils

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Scales every text of the tree by the receipt font option: 1 keeps the layout's sizes, 2 and 3
 * give larger print. Any other value changes nothing.
 */
fun View.setFont(fontSize: Int) {
    val scale = when (fontSize) {
        2 -> 1.25f
        3 -> 1.5f
        else -> return
    }
    if (this is TextView) {
        // The factor multiplies the current size, so repeated calls compound: 20 px under option 2
        // becomes 25 px, then 31.25 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale)
    } else if (this is ViewGroup) {
        for (i in 0 until childCount) getChildAt(i).setFont(fontSize)
    }
}

/**
 * Without a distinct JVM name this would clash with the extension above, since both compile to
 * setFont(View, int).
 */
@JvmName("setFontOf")
fun setFont(view: View, fontSize: Int) = view.setFont(fontSize)

// Hides the view when there is nothing to print.
fun TextView.setTextOrHide(text: String?) {
    if (text.isNullOrBlank()) {
        visibility = View.GONE
    } else {
        this.text = text
        visibility = View.VISIBLE
    }
}

// Western digits to Arabic-Indic digits (U+0660..U+0669); other characters stay.
fun String.formatNumberToArabic(): String =
    map { if (it in '0'..'9') '\u0660' + (it - '0') else it }.joinToString("")
