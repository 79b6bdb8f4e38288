package camera

import tasks.BackedTask

/**
 * Builds tasks that are already complete.
 */
object TaskSupport {

    @JvmStatic
    fun forFailure(failure: Exception): BackedTask {
        val task = BackedTask()
        task.setException(failure)
        return task
    }
}
