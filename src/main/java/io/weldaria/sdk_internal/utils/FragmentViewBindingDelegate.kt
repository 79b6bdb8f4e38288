/*
 * Creates a Fragment's view binding lazily and caches it until the fragment's view is destroyed.
 * At construction the delegate observes the fragment lifecycle. When the fragment is created, it
 * starts watching viewLifecycleOwnerLiveData. For each non-null view owner it adds an observer
 * whose onDestroy clears the cached binding, so the next read binds afresh to the new view. The
 * LiveData watch is removed when the fragment is destroyed.
 */
package io.weldaria.sdk_internal.utils

import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentViewBindingDelegate<T : ViewBinding>(
    val fragment: Fragment, val viewBindingFactory: (View) -> T
) : ReadOnlyProperty<Fragment, T> {

    private var binding: T? = null

    /**
     * Returns the cached binding when there is one. Otherwise it runs the factory on
     * requireView(), which throws when the fragment has no view, and caches the result for later
     * reads.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        binding?.let { return it }

        val lifecycle = fragment.viewLifecycleOwner.lifecycle
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            throw IllegalStateException("Should not attempt to get bindings when Fragment views are destroyed.")
        }

        return viewBindingFactory(thisRef.requireView()).also { this.binding = it }
    }

    init {
        fragment.lifecycle.addObserver(ViewLifecycleObserver())
    }

    private fun onLifecycleOwnerChanged(
        delegate: FragmentViewBindingDelegate<*>, viewLifecycleOwner: LifecycleOwner?
    ) {
        if (viewLifecycleOwner == null) return
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                delegate.binding = null
            }
        })
    }

    private inner class ViewLifecycleObserver : DefaultLifecycleObserver {
        private val viewLifecycleOwnerLiveDataObserver = Observer<LifecycleOwner?> {
            onLifecycleOwnerChanged(this@FragmentViewBindingDelegate, it)
        }

        override fun onCreate(owner: LifecycleOwner) {
            fragment.viewLifecycleOwnerLiveData.observeForever(viewLifecycleOwnerLiveDataObserver)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            fragment.viewLifecycleOwnerLiveData.removeObserver(viewLifecycleOwnerLiveDataObserver)
        }

    }
}
