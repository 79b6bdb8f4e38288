// Stand-in for a fragment transition effect: isPop tells a pop.
package fragment

class TransitionEffect(@JvmField val isPop: Boolean)
