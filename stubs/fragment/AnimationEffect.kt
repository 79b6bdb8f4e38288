// Stand-in for a fragment animation effect: animationInfo.operation.completeEffect(effect) completes it.
package fragment

class AnimationEffect(@JvmField val animationInfo: AnimationInfo) {
    class AnimationInfo(@JvmField val operation: Operation)

    class Operation {
        @JvmField val completedEffects = ArrayList<Any>()

        fun completeEffect(effect: Any) {
            completedEffects.add(effect)
        }
    }
}
