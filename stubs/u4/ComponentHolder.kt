// Stand-in for the obfuscated per-context component holder that the SDK's start-up block fetches and registers its use cases with.
package u4

import android.content.Context

class ComponentHolder private constructor(val context: Context) {

    // The registered use cases, run once each as they are registered.
    class Registry {
        val registered = mutableListOf<Runnable>()

        @Synchronized
        fun register(useCase: Runnable) {
            registered.add(useCase)
            useCase.run()
        }
    }

    @JvmField
    val registry = Registry()

    // Set by the logging use case.
    @Volatile
    var loggingMode: Int = 0

    companion object {
        private var instance: ComponentHolder? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ComponentHolder =
            instance ?: ComponentHolder(context.applicationContext ?: context).also { instance = it }
    }
}
