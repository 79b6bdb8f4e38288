// Stand-in for the failure callback of a GL task; kind 3 drops a task the released processor refused.
package effect

class IndexedAction(@JvmField val kind: Int) : Runnable {
    override fun run() = Unit
}
