/*
 * Runs the click handler at most once per listener instance, because the first click clears the
 * flag and nothing sets it back.
 */
package io.weldaria.sdk_internal.utils

import android.view.View

abstract class OnSingleClickListener : View.OnClickListener {
    private var enabled = true

    override fun onClick(v: View) {
        if (enabled) {
            enabled = false
            onOneClick(v)
        }
    }


    abstract fun onOneClick(v: View)
}
