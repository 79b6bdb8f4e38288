// Stand-in for the obfuscated per-context component holder u4.k that the SDK's start-up block fetches and registers its use cases with.
package u4

import android.content.Context

class k private constructor(val context: Context) {

    // The registered use cases, run once each as they are registered.
    class Registry {
        val registered = mutableListOf<Runnable>()

        @Synchronized
        fun t(useCase: Runnable) {
            registered.add(useCase)
            useCase.run()
        }
    }

    @JvmField
    val d = Registry()

    // Set by the logging use case.
    @Volatile
    var loggingMode: Int = 0

    companion object {
        private var instance: k? = null

        @JvmStatic
        @Synchronized
        fun b(context: Context): k =
            instance ?: k(context.applicationContext ?: context).also { instance = it }
    }
}
