/*
 * Delegates to ContextCompat.getDrawable, which picks the theme-aware platform call where the
 * running API level has one.
 */
package camera

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Loads a drawable for the context's theme.
 */
object DrawableLoader {
    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)
}
