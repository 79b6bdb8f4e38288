package app.bridge

import app.dispatch2.QualifiedComponentContainer
import java.util.concurrent.Executor
import tb.z0_2

// Each variant wraps the executor registered under a different qualifier.
class ExecutorComponentFactory(@JvmField val variant: Int) : i8.d_2 {

    companion object {
        @JvmField
        val UI = ExecutorComponentFactory(4)
        @JvmField
        val BACKGROUND = ExecutorComponentFactory(3)
        @JvmField
        val LIGHTWEIGHT = ExecutorComponentFactory(2)
        @JvmField
        val BLOCKING = ExecutorComponentFactory(1)
    }

    /**
     * Variant 4 and any unlisted value take the last branch, so an unknown variant still yields
     * the executor registered under h8.d_2 rather than failing.
     */
    override fun create(container: i8.b_2): Any {
        when (variant) {
            1 -> {
                val qualified =
                    i8.q_2(h8.a_2::class.java, Executor::class.java)
                // The container must be a QualifiedComponentContainer. Any other i8.b_2 fails here with ClassCastException
                // before a lookup happens.
                val base = (container as QualifiedComponentContainer).get(qualified)
                return z0_2(base as Executor)
            }
            2 -> {
                val qualified =
                    i8.q_2(h8.c_2::class.java, Executor::class.java)
                val base = (container as QualifiedComponentContainer).get(qualified)
                return z0_2(base as Executor)
            }
            3 -> {
                val qualified =
                    i8.q_2(h8.b_2::class.java, Executor::class.java)
                val base = (container as QualifiedComponentContainer).get(qualified)
                return z0_2(base as Executor)
            }
            else -> {
                val qualified =
                    i8.q_2(h8.d_2::class.java, Executor::class.java)
                val base = (container as QualifiedComponentContainer).get(qualified)
                return z0_2(base as Executor)
            }
        }
    }
}
