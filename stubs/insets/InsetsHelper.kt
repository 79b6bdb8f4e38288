// Stand-in for the insets lookup by type mask.
package insets

import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

object InsetsHelper {
    @JvmStatic
    fun insetsFor(insets: WindowInsetsCompat?, typeMask: Int): Insets = insets?.getInsets(typeMask) ?: Insets.NONE
}
