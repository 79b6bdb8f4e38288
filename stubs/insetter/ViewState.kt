// Stand-in for a view's initial padding and margins.
package insetter

import androidx.core.graphics.Insets

class ViewState(@JvmField val padding: Insets, @JvmField val margins: Insets)
