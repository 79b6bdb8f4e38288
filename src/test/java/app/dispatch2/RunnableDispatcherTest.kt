package app.dispatch2

import activityhost.DeferredHost
import activityhost.PendingRunnable
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.HandlerThread
import android.os.ParcelFileDescriptor
import android.os.Looper
import android.util.Range
import android.util.Size
import androidx.camera.core.impl.Timebase
import androidx.lifecycle.Lifecycle
import lifecycle.ProcessLifecycleOwner
import app.dispatch.PreferencesWriter
import app.emoji.FontMetadataLoader
import app.recorder.PendingStop
import app.recorder.RecordingSpec
import app.recorder.VideoRecorder
import app.surface.DynamicRangeSpec
import app.surface.FrameSurfaceRequest
import app.tasks.MediaBuffer
import app.tasks.ProcessingStepHolder
import audio.AudioSource
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.components.ComponentDiscoveryService
import com.google.firebase.events.Event
import com.google.firebase.messaging.FirebaseMessaging
import audio.AudioSourceState
import audio.AudioSourceTimer
import camera.LoadCallback
import completion.CompletableCallback
import fonts.FontFetchResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import n0.CaptureState
import n0.ProcessingRequest
import n0.RequestProcessor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import selection.SelectionHolder
import selection.SelectionItem
import selection.SelectionKey
import selection.SelectionManager
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class RunnableDispatcherTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val direct = Executor { it.run() }

    private fun run(kind: Int, target: Any?) = RunnableDispatcher(kind, target).run()

    @Test
    fun queueIsWrittenWithTrailingSeparators() {
        val prefs = context.getSharedPreferences("queue", 0)
        val writer = PreferencesWriter(prefs, "topics", ",", direct)
        run(0, writer)
        assertEquals("", prefs.getString("topics", null))
        writer.add("a")
        writer.add("b")
        assertEquals("a,b,", prefs.getString("topics", null))
    }

    @Test
    fun messagingTimeoutFinishesTheIntentAndAutoInitStartsTheSync() {
        val handler = IntentTimeoutHandler(Intent("com.google.firebase.MESSAGING_EVENT"))
        run(1, handler)
        assertTrue(handler.completer.isDone)
        assertNull(handler.completer.get())

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).addOrUpdateService(ServiceInfo().apply {
            packageName = app.packageName
            name = ComponentDiscoveryService::class.java.name
            metaData = Bundle().apply {
                for (r in listOf("installations.FirebaseInstallationsRegistrar", "messaging.FirebaseMessagingRegistrar"))
                    putString("com.google.firebase.components:com.google.firebase.$r", "com.google.firebase.components.ComponentRegistrar")
            }
        })
        val firebase = FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:123:android:abc").setProjectId("p")
            .setApiKey("AIzaSyDummyDummyDummyDummyDummyDummyDum").setGcmSenderId("123").build(), "rd22")
        // Without GMS core a sync task clears the flag as soon as it runs: the sync executor waits until the flags are read.
        val gate = CountDownLatch(1)
        FirebaseMessaging::class.java.getDeclaredField("syncExecutor").apply { isAccessible = true }
            .set(null, ScheduledThreadPoolExecutor(1).apply { execute { gate.await() } })
        val messaging = firebase.get(FirebaseMessaging::class.java)
        // The start-up sync is started on the init executor: once that is through, its flag is cleared.
        val initExecutor = FirebaseMessaging::class.java.getDeclaredField("initExecutor").apply { isAccessible = true }.get(messaging) as Executor
        CountDownLatch(1).also { done -> initExecutor.execute { done.countDown() } }.await()
        val syncing = FirebaseMessaging::class.java.getDeclaredField("syncScheduledOrRunning").apply { isAccessible = true }
        syncing.set(messaging, false)
        val event = RunnableDispatcher(mapOf(AutoInitHandler(AutoInitHandler.AutoInit(messaging)) to 1).entries.first(), Event(String::class.java, ""))
        assertEquals(false, syncing.get(messaging))
        event.run()
        assertEquals(true, syncing.get(messaging))
        messaging.isAutoInitEnabled = false
        syncing.set(messaging, false)
        event.run()
        assertEquals(false, syncing.get(messaging))
        gate.countDown()
    }

    @Test
    fun processLifecycleSendsDelayedPauseAndStop() {
        val owner = ProcessLifecycleOwner().apply { pauseSent = false; stopSent = false; registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME); startedCounter = 1; resumedCounter = 1 }
        run(2, owner)
        assertEquals(Lifecycle.State.RESUMED, owner.lifecycle.currentState)
        owner.startedCounter = 0
        owner.resumedCounter = 0
        run(2, owner)
        assertEquals(Lifecycle.State.CREATED, owner.lifecycle.currentState)
        assertTrue(owner.pauseSent && owner.stopSent)
    }

    @Test
    fun activityIsRecreatedUnlessFinishing() {
        val created = ArrayList<Activity>()
        (context as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, b: Bundle?) { created.add(a) }
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        run(15, activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, created.size)
        val finishing = Robolectric.buildActivity(Activity::class.java).setup().get().apply { finish() }
        run(15, finishing)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, created.size)
    }

    @Test
    fun scopesAreCancelledAndBlockingTaskRuns() {
        val owned = CoroutineScope(Job())
        val session = CoroutineScope(Job())
        run(3, scopes.ScopeOwner(owned))
        run(4, scopes.ScopedSession(session))
        assertFalse(owned.isActive || session.isActive)
        var ran = false
        run(16, holders.TaskHolder { ran = true })
        assertTrue(ran)
    }

    private class Callback : LoadCallback {
        var loaded: EmojiMetadataRepo? = null
        var failure: Throwable? = null
        override fun onLoaded(repo: EmojiMetadataRepo) { loaded = repo }
        override fun onFailed(error: Throwable) { failure = error }
    }

    @Test
    fun emojiFontLoadsMetadataOrReportsTheCode() {
        val failed = Callback()
        FontMetadataLoader(context) { FontFetchResult(1, Uri.EMPTY) }.load(failed)
        assertEquals("fetchFonts result is not OK. (1)", failed.failure!!.message)
        // An OpenType file with one "meta" table of 4 bytes.
        val font = File.createTempFile("emoji", ".ttf")
        font.writeBytes(byteArrayOf(0, 1, 0, 0, 0, 1, 0, 16, 0, 0, 0, 0) +
            "meta".toByteArray() + byteArrayOf(0, 0, 0, 0, 0, 0, 0, 28, 0, 0, 0, 4, 1, 2, 3, 4))
        // A font provider hands back content: URIs; file: URIs are read as well.
        Robolectric.buildContentProvider(FontProvider::class.java).create("com.example.fonts")
        FontProvider.file = font
        for (uri in listOf(Uri.parse("content://com.example.fonts/file/7"), Uri.fromFile(font))) {
            val loaded = Callback()
            val loader = FontMetadataLoader(context) { FontFetchResult(0, uri) }
            loader.load(loaded)
            assertNull(loaded.failure)
            assertEquals(4, loaded.loaded!!.metadata.remaining())
            assertNull(loader.callback)
            run(5, loader)
        }
    }

    class FontProvider : ContentProvider() {
        companion object { lateinit var file: File }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun teardownStopsExecutorsAndThreads() {
        val pools = arrayListOf<ExecutorService>(Executors.newSingleThreadExecutor(), Executors.newSingleThreadExecutor())
        run(6, pools)
        assertTrue(pools.all { it.isTerminated })
        val thread = HandlerThread("t").apply { start() }
        run(7, thread)
        assertFalse(thread.isAlive)
        val pool = Executors.newSingleThreadExecutor()
        run(8, pool)
        assertTrue(pool.isTerminated)
    }

    @Test
    fun oneShotAndDelegateCallsRunTheirTarget() {
        val calls = ArrayList<String>()
        val once = PendingRunnable { calls.add("9") }
        run(9, once)
        run(9, once)
        run(10, DeferredHost().apply { deferred.add(Runnable { calls.add("10") }) })
        run(13, video.CameraSession().apply { step = Runnable { calls.add("13") } })
        val completer = CompletableCallback()
        run(14, cameraimpl.CompleterHolder(completer))
        run(18, capture.CaptureProcessor { calls.add("18") })
        val platform = io.flutter.plugin.platform.PlatformViewsController()
        run(23, platform)
        run(24, handles.TaskHandle { calls.add("24") })
        val step = ProcessingStepHolder(MediaBuffer())
        run(26, step)
        run(28, sinks.SinkWrapper(sinks.SinkWrapper(null) { calls.add("28") }, null))
        run(29, workers.TaskHolderRunnable { calls.add("else") })
        RunnableDispatcher(video.RecorderHolder(null, null), true).run()
        assertEquals(listOf("9", "10", "13", "18", "24", "28", "else"), calls)
        assertTrue(completer.isDone && step.codecReset)
        assertEquals(false, platform.lastUsedImageReaders)
    }

    @Test
    fun selectionRefreshUpdatesPresentKeys() {
        val manager = SelectionManager()
        val a = SelectionItem("a")
        val b = SelectionItem("b")
        manager.items[SelectionKey("a")] = a
        manager.items[SelectionKey("b")] = b
        run(11, SelectionHolder(null, manager, null))
        assertEquals(0, a.updates)
        run(11, SelectionHolder(Any(), manager, null))
        run(11, SelectionHolder(Any(), manager, hashSetOf(SelectionKey("b"), SelectionKey("gone"))))
        assertEquals(listOf(1, 2), listOf(a.updates, b.updates))
    }

    @Test
    fun recorderRetriesVideoSetupUntilDone() {
        var posts = 0
        val counting = Executor { posts++; it.run() }
        val recorder = VideoRecorder({ settings -> settings }, direct, counting,
            AtomicReference(RecordingSpec(RecordingSpec.VideoSpec("video/avc", 30))), emptyMap(), false)
        val request = FrameSurfaceRequest(Size(640, 480), DynamicRangeSpec.SDR, Range(15, 30))
        val stop = PendingStop(recorder, request, Timebase.UPTIME)
        val oldSession = recorder.encoderSession
        run(12, video.RecorderHolder(recorder, null, stop))
        assertNull(recorder.videoEncoderConfig)
        recorder.pending.set(null)
        val afterSetup = posts
        assertNotSame(oldSession, recorder.encoderSession)
        assertEquals(Size(640, 480), recorder.videoEncoderConfig!!.resolution)
        assertTrue(stop.completed)
        run(12, video.RecorderHolder(recorder, null, stop))
        assertEquals(afterSetup, posts)
    }

    @Test
    fun pendingImageIsDeliveredOnce() {
        val delivered = ArrayList<Any>()
        val controller = capture.CameraController { delivered.add(it) }
        controller.pendingSink = Any()
        controller.pendingImage = "image"
        run(17, controller)
        run(17, controller)
        assertEquals(listOf<Any>("image"), delivered)
        assertNull(controller.pendingSink)
    }

    @Test
    fun audioSourceStopsAndStartsByState() {
        val source = AudioSource(AudioSourceTimer(direct))
        source.setState(AudioSourceState.STARTED)
        source.startReading()
        run(19, source)
        assertEquals(AudioSourceState.CONFIGURED, source.state)
        assertFalse(source.reading)
        run(21, audiotasks.AudioSourceHolder(source))
        assertTrue(source.pendingStop && !source.reading)
        source.setState(AudioSourceState.STARTED)
        run(21, audiotasks.AudioSourceHolder(source))
        assertTrue(source.reading)
        source.setState(AudioSourceState.RELEASED)
        run(19, source)
        assertEquals(AudioSourceState.RELEASED, source.state)
    }

    @Test
    fun printWaitEndsOnJobStateOrError() {
        val outcomes = ArrayList<Pair<Boolean, String?>>()
        val waiter = printing.JobWaiter({ _, ok, error -> outcomes.add(ok to error) }).apply { task = Any() }
        val worker = Thread { run(25, waiter) }.apply { start() }
        while (worker.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(listOf(false to "Unable to print"), outcomes)
        assertNull(waiter.task)
        // An error while waiting (here: an interrupted sleep) is reported as the job's outcome.
        Thread.currentThread().interrupt()
        run(25, waiter)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false to "sleep interrupted", outcomes.last())
    }

    @Test
    fun captureStartIsMarkedOnceAndNotAfterAbort() {
        val state = CaptureState(RequestProcessor(direct, null))
        run(27, captures.CaptureEvent(RequestListener(ProcessingRequest(1, state))))
        assertTrue(state.captureStarted)
        val aborted = CaptureState(RequestProcessor(direct, null)).apply { aborted = true }
        run(27, captures.CaptureEvent(RequestListener(ProcessingRequest(2, aborted))))
        assertFalse(aborted.captureStarted)
        run(27, captures.CaptureEvent(RequestListener(null)))
    }
}
