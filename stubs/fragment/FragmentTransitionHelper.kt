// Stand-in for the fragment transition helper.
package fragment

object FragmentTransitionHelper {
    @JvmField
    val impl: Any? = null
}
