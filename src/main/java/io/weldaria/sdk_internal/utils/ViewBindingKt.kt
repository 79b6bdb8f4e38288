/*
 * Creates a FragmentViewBindingDelegate for the receiver fragment. Use it as a property delegate
 * with a binding factory such as a generated bind function.
 */
package io.weldaria.sdk_internal.utils

import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

inline fun <reified T : ViewBinding>Fragment.viewBinding(
    noinline viewBindingFactory: (View) -> T
): FragmentViewBindingDelegate<T> =
    FragmentViewBindingDelegate(this, viewBindingFactory)
