package app.bridge

import app.dispatch2.QualifiedComponentContainer
import com.google.firebase.annotations.concurrent.Background
import com.google.firebase.annotations.concurrent.Blocking
import com.google.firebase.annotations.concurrent.Lightweight
import com.google.firebase.annotations.concurrent.UiThread
import com.google.firebase.components.Qualified
import java.util.concurrent.Executor
import kotlinx.coroutines.asCoroutineDispatcher

// Each variant wraps the executor registered under a different qualifier.
class ExecutorComponentFactory(@JvmField val variant: Int) : components.Factory {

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
     * the executor registered under UiThread rather than failing.
     */
    override fun create(container: components.Container): Any {
        when (variant) {
            1 -> {
                val qualified =
                    Qualified(Blocking::class.java, Executor::class.java)
                // The container must be a QualifiedComponentContainer. Any other components.Container fails here with ClassCastException
                // before a lookup happens.
                val base = (container as QualifiedComponentContainer).get(qualified)
                return (base as Executor).asCoroutineDispatcher()
            }
            2 -> {
                val qualified =
                    Qualified(Lightweight::class.java, Executor::class.java)
                val base = (container as QualifiedComponentContainer).get(qualified)
                return (base as Executor).asCoroutineDispatcher()
            }
            3 -> {
                val qualified =
                    Qualified(Background::class.java, Executor::class.java)
                val base = (container as QualifiedComponentContainer).get(qualified)
                return (base as Executor).asCoroutineDispatcher()
            }
            else -> {
                val qualified =
                    Qualified(UiThread::class.java, Executor::class.java)
                val base = (container as QualifiedComponentContainer).get(qualified)
                return (base as Executor).asCoroutineDispatcher()
            }
        }
    }
}
