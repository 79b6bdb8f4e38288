// Stand-in for the Firebase installations client: hands out the registered installation's auth token.
package installations

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException

class InstallationsClient(@JvmField @Volatile var authToken: String?) {
    fun fetchAuthToken(): Task<Any?> {
        val token = authToken ?: return Tasks.forException(IOException("Installation is not registered."))
        return Tasks.forResult(AuthToken(token))
    }
}
