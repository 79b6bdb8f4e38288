/*
 * Binding for the reconciliation content: bind casts the root to FrameLayout and requires the
 * RecyclerView with id rv_card_scheme, throwing if it is missing.
 */
package io.weldaria.sdk.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.ViewCompat
import io.weldaria.sdk.R

// View binding of layout_reconcile_content, written by hand.
class LayoutReconcileContentBinding private constructor(
    val root: FrameLayout,
    val rvCardScheme: RecyclerView
) {
    companion object {
        @JvmStatic
        fun bind(rootView: View): LayoutReconcileContentBinding = LayoutReconcileContentBinding(
            rootView as FrameLayout,
            ViewCompat.requireViewById(rootView, R.id.rv_card_scheme)
        )
    }
}
