/*
 * Wraps the lambda in a new OnSingleClickListener, so each call installs a listener that accepts
 * exactly one click.
 */
package io.weldaria.sdk_internal.utils

import android.view.View

fun View.setOnSingleClickListener(doClick: (View) -> Unit) {
    val listener = object : OnSingleClickListener() {
        override fun onOneClick(v: View) {
            doClick.invoke(v)
        }
    }
    this.setOnClickListener(listener)
}
