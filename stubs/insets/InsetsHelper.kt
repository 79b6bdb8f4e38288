// Stand-in for the insets lookup by type mask.
package insets

import androidx.core.graphics.Insets
import viewcompat.InsetsSnapshot

object InsetsHelper {
    @JvmStatic
    fun insetsFor(insets: InsetsSnapshot?, typeMask: Int): Insets = insets?.getInsets(typeMask) ?: Insets.NONE
}
