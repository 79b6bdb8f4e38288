// Stand-in for the fragment transition helper (obfuscated androidx.fragment name).
package androidx.fragment.app

object v1_2 {
    @JvmField
    val a: Any? = null
}
