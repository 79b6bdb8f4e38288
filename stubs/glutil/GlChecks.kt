// Stand-in for GL state checks.
package glutil

object GlChecks {
    @JvmStatic
    fun checkInitialized(initialized: Boolean, expected: Boolean) {
        check(initialized == expected) { if (expected) "OpenGL renderer is not initialized" else "OpenGL renderer is already initialized" }
    }

    @JvmStatic
    fun checkGlThread(glThread: Thread?) {
        check(Thread.currentThread() === glThread) { "Method call must be on the GL thread" }
    }
}
