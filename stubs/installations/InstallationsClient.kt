// Stand-in for the Firebase installations client: hands out the registered installation's auth token.
package installations

import camera.TaskSupport
import java.io.IOException
import tasks.BackedTask

class InstallationsClient(@JvmField @Volatile var authToken: String?) {
    fun fetchAuthToken(): BackedTask {
        val token = authToken ?: return TaskSupport.forFailure(IOException("Installation is not registered."))
        return BackedTask.forResult(AuthToken(token))
    }
}
