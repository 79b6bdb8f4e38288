// Stand-in for the blocking runner of a suspend task.
package coroutines

import kotlinx.coroutines.runBlocking
import scopes.SuspendTask

fun runBlockingTask(task: SuspendTask) = runBlocking { task.invoke() }
