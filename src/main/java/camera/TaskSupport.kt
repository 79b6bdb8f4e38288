/*
 * Wraps Tasks.forException, so listeners attached later still see the failure at once.
 */
package camera

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Builds tasks that are already complete.
 */
object TaskSupport {

    @JvmStatic
    fun forFailure(failure: Exception): Task<Any?> = Tasks.forException(failure)
}
