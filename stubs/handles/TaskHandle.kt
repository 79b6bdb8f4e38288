// Stand-in for a handle whose finish() ends its task.
package handles

class TaskHandle(private val onFinish: Runnable) {
    fun finish() = onFinish.run()
}
