// Stand-in for a holder of suspend work.
package holders

class TaskHolder(@JvmField val block: suspend () -> Unit)
