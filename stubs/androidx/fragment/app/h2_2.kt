// Stand-in for a fragment transition operation (obfuscated androidx.fragment name): c is its fragment.
package androidx.fragment.app

class h2_2(@JvmField val c: FragmentRef) {
    class FragmentRef(private val enterTransitionCallback: Any?) {
        fun getEnterTransitionCallback(): Any? = enterTransitionCallback
    }
}
