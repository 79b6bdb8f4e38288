// Stand-in for a fragment animation effect (obfuscated androidx.fragment name): c.a.c(effect) completes it.
package androidx.fragment.app

class e_2(@JvmField val c: AnimationInfo) {
    class AnimationInfo(@JvmField val a: Operation)

    class Operation {
        @JvmField val completedEffects = ArrayList<Any>()

        fun c(effect: Any) {
            completedEffects.add(effect)
        }
    }
}
