// Stand-in for a fragment transition effect (obfuscated androidx.fragment name): o = is pop.
package androidx.fragment.app

class n_2(@JvmField val o: Boolean)
