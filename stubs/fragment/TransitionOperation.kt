// Stand-in for a fragment transition operation: fragment is its fragment.
package fragment

class TransitionOperation(@JvmField val fragment: FragmentRef) {
    class FragmentRef(private val enterTransitionCallback: Any?) {
        fun getEnterTransitionCallback(): Any? = enterTransitionCallback
    }
}
