package app.capture

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import appcore.AppHandle
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseOptions
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.ComponentRuntime
import com.google.firebase.components.Dependency
import dev.chrisbanes.insetter.ViewDimensions
import dev.chrisbanes.insetter.ViewState
import dispatch.PairAction
import insetter.SideMasks
import installations.InstallationsClient
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import platforminfo.VersionEntry
import com.google.firebase.platforminfo.LibraryVersionComponent
import rpc.MessagingRpc
import rpccall.RpcFeatures
import rpccall.RpcRequest
import rpcclient.RpcClient
import shared.AppIdentity
import shared.RequestDeduplicator
import shared.ServiceIntentHandler

@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class DispatchActionTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun <T> done(task: Task<T>): Task<T> {
        val end = System.currentTimeMillis() + 5000
        while (!task.isComplete && System.currentTimeMillis() < end) Thread.sleep(5)
        return task
    }

    @Test
    fun createGivesVersionEntryAndTracedFactoryResult() {
        val version = DispatchAction(6, "fire-app", LibraryVersionComponent.VersionExtractor<Context> { it.packageName })
        val runtime = ComponentRuntime.builder(Runnable::run)
            .addComponent(Component.of(context, Context::class.java))
            .addComponent(
                Component.builder(VersionEntry::class.java).add(Dependency.required(Context::class.java))
                    .factory(version as ComponentFactory<VersionEntry>).build()
            )
            .build()
        val entry = VersionEntry("fire-app", context.packageName)
        assertEquals(entry, runtime.get(VersionEntry::class.java))
        val traced = DispatchAction(0, "traced", Component.builder(Any::class.java).factory(version as ComponentFactory<Any>).build())
        assertEquals(entry, traced.create(runtime))
    }

    private fun rpc(authToken: String?): MessagingRpc {
        val options = FirebaseOptions.Builder().setApiKey("key-1").setApplicationId("1:42:android:ab").build()
        return MessagingRpc(AppHandle("app-1", options), InstallationsClient(authToken), RpcClient(setOf(RpcFeatures.REQUIRED_FEATURE)))
    }

    @Test
    fun tokenChainSendsRequestWithAuthTokenAndHandsOnToken() {
        val rpc = rpc("auth-1")
        val out = DispatchAction(2, rpc, Executors.newSingleThreadExecutor()).then(Tasks.forResult("sender-9")) as Task<*>
        assertEquals("sender-9", done(out).result)
        val sent = RpcRequest(AppIdentity.hashedName(rpc.app), "1:42:android:ab", "key-1", "sender-9", "auth-1")
        assertEquals(listOf(sent), rpc.client.received)
        done(DispatchAction(2, rpc, Executors.newSingleThreadExecutor()).then(Tasks.forResult("sender-9")) as Task<*>)
        assertEquals(1, Thread.getAllStackTraces().keys.count { it.name == "Firebase-Messaging-Network-Io" })
    }

    @Test
    fun tokenChainFailures() {
        val unregistered = DispatchAction(2, rpc(null), Executors.newSingleThreadExecutor()).then(Tasks.forResult("s")) as Task<*>
        assertTrue(done(unregistered).exception is IOException)
        // A canceled task has no exception of its own.
        val canceled = DispatchAction(3, rpc("a"), "s").then(Tasks.forCanceled<Any?>()) as Task<*>
        val e = canceled.exception as ExecutionException
        assertEquals("Unexpected Error", e.cause!!.message)
    }

    @Test
    fun finishedTaskHandsIntentBackAndDeduplicatorForgetsKey() {
        val handler = ServiceIntentHandler()
        val first = Intent("a")
        val second = Intent("b")
        handler.running.addAll(listOf(first, second))
        Tasks.forResult<Any?>(null).addOnCompleteListener(Runnable::run, DispatchAction(0, handler, first))
        assertEquals(listOf(second), handler.running)
        assertFalse(handler.stopped)
        DispatchAction(0, handler, second).onComplete(Tasks.forResult(null))
        assertTrue(handler.stopped)

        val dedup = RequestDeduplicator()
        dedup.pendingRequests["k"] = "pending"
        val task = Tasks.forResult<Any?>("t")
        assertSame(task, DispatchAction(5, dedup, "k").then(task))
        assertFalse(dedup.pendingRequests.containsKey("k"))
    }

    @Test
    fun insetsAddToPaddingAndMarginsPerSide() {
        val bars = WindowInsetsCompat.Type.systemBars()
        val view = View(context)
        FrameLayout(context).addView(view, FrameLayout.LayoutParams(10, 10).apply { topMargin = 5 })
        view.setPadding(1, 2, 3, 4)
        val action = DispatchAction(
            0,
            PairAction(0, SideMasks(bars, 0, 0, 0), SideMasks(0, 0, 0, bars)),
            ViewState(ViewDimensions(16, 0, 0, 0), ViewDimensions(0, 0, 0, 8)),
        )
        val insets = WindowInsetsCompat.Builder().setInsets(bars, Insets.of(24, 10, 0, 30)).build()
        ViewCompat.setOnApplyWindowInsetsListener(view, action)
        ViewCompat.dispatchApplyWindowInsets(view, insets)
        assertEquals(listOf(40, 2, 3, 4), listOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom))
        val margins = view.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(listOf(5, 38), listOf(margins.topMargin, margins.bottomMargin))
        assertSame(insets, action.applyInsets(view, insets))

        val plain = View(context).apply { layoutParams = ViewGroup.LayoutParams(10, 10) }
        assertThrows(IllegalArgumentException::class.java) { action.applyInsets(plain, insets) }
    }
}
