package app.dispatch

import activity.BackPressedCallback
import android.graphics.Typeface
import android.os.HandlerThread
import android.os.Process
import android.print.PrintJob
import android.print.PrintJobInfo
import android.print.PrintManager
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import app.bridge.ValueRegistry
import app.dispatch2.ResultProvider
import app.recorder.PendingStop
import app.tasks.MediaBuffer
import app.tasks.MediaSink
import audio.*
import cache.ResourceCache
import capture.Completer
import completion.CompletableCallback
import core.*
import deferred.PendingValue
import deferred.ProvidingValue
import fonts.TypefaceHolder
import futures.RequestHandle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import output.OutputResult
import pipe.ScopedRef
import pipeline.CameraIdFlow
import pipeline.FlowHolder
import presence.CameraSource
import printing.JobWaiter
import resources.Resource
import serial.ConsumerRunnable
import serial.ViewHolder
import session.*
import tasks.Registration
import tasks.ResultCallback
import threading.FutureResult
import threading.ThreadConfig
import values.LazyValue
import video.*
import java.io.IOException
import java.util.concurrent.*
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    private fun run(kind: Int, first: Any?, second: Any?) = TaskDispatcher(kind, first, second).run()
    private inline fun <reified T : Throwable> fails(crossinline block: () -> Unit): T =
        assertThrows(T::class.java) { block() }

    @Test
    fun completesCallbacksFromComputations() {
        val ok = ResultCallback().also { run(1, ResultProvider { 5 }, it) }
        val bad = ResultCallback().also { run(1, ResultProvider { throw IOException("io") }, it) }
        assertEquals(5, ok.result)
        assertTrue(bad.exception is IOException)

        val value = ViewHolder(FutureResult()).also { run(25, Callable { "v" }, it) }
        val failed = ViewHolder(FutureResult()).also { run(25, Callable { throw IOException() }, it) }
        assertEquals("v", (value.result as FutureResult).get())
        assertTrue(fails<ExecutionException> { (failed.result as FutureResult).get() }.cause is IOException)

        val saved = Completer().also { run(26, RequestHandle(CompletableFuture.completedFuture(OutputResult("/a.jpg"))), it) }
        val notSaved = Completer().also { run(26, RequestHandle(CompletableFuture.failedFuture<Any>(IOException("disk"))), it) }
        assertEquals("/a.jpg", saved.value)
        assertEquals("IOError", notSaved.errorCode)

        val entry = ValueRegistry.Entry("app")
        ResourceCache.instances["app"] = entry
        ResourceCache.instances["empty"] = null
        val released = ResultCallback().also { run(27, "app", it) }
        val missing = ResultCallback().also { run(27, "app", it) } // no entry: IllegalStateException
        val nullEntry = ResultCallback().also { run(27, "empty", it) }
        assertTrue(entry.released && released.isComplete && released.exception == null)
        assertTrue(missing.isComplete && missing.exception == null)
        assertTrue(nullEntry.exception is NullPointerException)
    }

    @Test
    fun wrapsExecutorsAndThreads() {
        val posted = ArrayList<Runnable>()
        val task = Runnable {}
        run(7, Executor { posted.add(it) }, task)
        assertSame(task, posted.single())

        // Serial executor: finish() hands on the next task even when the running one throws.
        val serialPosted = ArrayList<Runnable>()
        val serial = ConsumerRunnable { serialPosted.add(it) }
        serial.execute {}
        serial.execute {}
        fails<IllegalStateException> { run(23, serial, Runnable { throw IllegalStateException() }) }
        assertEquals(2, serialPosted.size)

        var priority = 0
        val thread = ThreadConfig(10, null).newThread { priority = Process.getThreadPriority(Process.myTid()) }
        thread.start()
        thread.join()
        assertEquals(10, priority)
    }

    @Test
    fun providesDeferredComponentValuesOnce() {
        val value = ProvidingValue("handler")
        val supplier = suppliers.ValueSupplier { "x" }
        run(21, value, supplier)
        assertSame(supplier, value.state)
        assertNull(value.provider)
        assertEquals("provide() can be called only once.", fails<IllegalStateException> { run(21, value, supplier) }.message)

        val set = PendingValue()
        run(22, set, supplier)
        assertEquals(listOf(supplier), set.pendingSuppliers.toList())
        set.resolved = ArrayList()
        run(22, set, supplier)
        assertEquals(listOf("x"), set.resolved!!.toList())
    }

    @Test
    fun runsLifecyclePlumbing() {
        val ran = ArrayList<String>()
        val queue = lifecycle.DispatchQueue(1).apply { paused = true }
        run(2, queue, Runnable { ran.add("a") })
        assertEquals("cannot enqueue any more runnables",
            fails<IllegalStateException> { run(2, queue, Runnable { ran.add("b") }) }.message)
        queue.paused = false
        queue.drainQueue()
        run(2, queue, Runnable { ran.add("c") })
        assertEquals(listOf("a", "c"), ran)

        val (job1, job2) = Job() to Job()
        run(3, kotlin.jvm.internal.Ref.ObjectRef<Any?>().apply { element = CoroutineScope(job1) }, kotlin.jvm.internal.Ref.ObjectRef<Any?>().apply { element = CoroutineScope(job2) })
        assertTrue(job1.isCancelled && job2.isCancelled)
        val job3 = Job()
        fails<IllegalStateException> { // a scope without a job can't be cancelled; the second is skipped
            run(3, kotlin.jvm.internal.Ref.ObjectRef<Any?>().apply { element = object : CoroutineScope { override val coroutineContext = EmptyCoroutineContext } }, kotlin.jvm.internal.Ref.ObjectRef<Any?>().apply { element = CoroutineScope(job3) })
        }
        assertFalse(job3.isCancelled)

        val host = fragment.FragmentHostActivity()
        val callback = BackPressedCallback()
        run(4, host, callback)
        assertNull(callback.host)
        host.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        assertSame(host, callback.host)
    }

    @Test
    fun followsVideoSourceStatesAndSessionEvents() {
        val stopFuture = CompletableFuture<Any>()
        val idle = VideoRecorder().apply {
            pendingStop = PendingStop().also { it.future = stopFuture }
            mediaBuffer = MediaBuffer()
        }
        val buffer = idle.mediaBuffer!!
        run(6, idle, VideoSourceState.INACTIVE)
        assertTrue(stopFuture.isCancelled && buffer.released)
        assertNull(idle.pendingStop)
        assertEquals(VideoSourceState.INACTIVE, idle.videoSourceState)

        val recording = VideoRecorder.Recording()
        val busy = VideoRecorder().apply { activeRecording = Any(); inProgressRecording = recording }
        run(6, busy, VideoSourceState.INACTIVE)
        assertTrue(busy.sourceInactivePending && recording.finalized)
        assertEquals(4, recording.stopError)

        val timeout = CompletableFuture<Any>()
        val paused = VideoRecorder().apply { timeoutStopFuture = timeout; mediaBuffer = MediaBuffer() }
        run(6, paused, VideoSourceState.ACTIVE_NON_STREAMING)
        assertTrue(timeout.isCancelled && paused.mediaBuffer!!.released)

        val events = ArrayList<SessionEvent>()
        val event = SessionEvent("start")
        run(8, RecordingSession { events.add(it) }, event)
        assertEquals(listOf(event), events)

        val surface = SurfaceEntry()
        val camera = CameraSession(surface)
        run(9, camera, SurfaceEntry()) // not the current surface
        run(9, camera, surface)
        assertEquals(1, camera.pipelineBuilds)

        val entry = RecordingEntry()
        val binding = CameraBinding().apply { config.entries.add(entry); activeEntries.add(entry) }
        run(10, entry, binding)
        assertTrue(binding.config.entries.isEmpty() && binding.activeEntries.isEmpty())

        val errors = ArrayList<AudioSourceException>()
        val recorder = VideoRecorder()
        val holder = RecorderHolder(recorder, AudioErrorConsumer { errors.add(it) })
        val audioError = AudioSourceException("mic")
        run(16, holder, audioError)
        run(16, holder, IOException()) // only logged
        assertEquals(listOf(audioError), errors)

        run(19, AudioSource(AudioSourceTimer {}).apply { lastTimestamp = 42L }, holder)
        assertEquals(42L, recorder.audioTimestamp)
    }

    @Test
    fun setsAudioSinkAndReleasesSource() {
        val source = AudioSource(AudioSourceTimer { it.run() })
        val sink = MediaSink()
        run(17, source, sink)
        assertSame(sink, source.sink)

        val promise = CompletableCallback()
        run(18, source, promise)
        assertNull(promise.get())
        assertEquals(AudioSourceState.RELEASED, source.state)
        assertTrue(source.controller.closed.get() && source.timer.released && source.resourcesReleased)
        assertNull(source.sink)
        assertEquals("AudioSource is released", fails<AssertionError> { run(17, source, sink) }.message)

        val rejecting = AudioSource(AudioSourceTimer { throw RejectedExecutionException() })
        val failed = CompletableCallback()
        run(18, rejecting, failed)
        assertTrue(fails<ExecutionException> { failed.get() }.cause is RejectedExecutionException)
        assertEquals(AudioSourceState.CONFIGURED, rejecting.state)
    }

    @Test
    fun shutsDownCameraOnce() {
        val job = Job()
        val resource = Resource()
        val flow = FlowHolder().apply { current = "0"; count = 1; pending.add("1") }
        val source = CameraSource(flow, CameraIdFlow(job), LazyValue { ScopedRef(resource) }.apply { getValue() })
        val pool = Executors.newSingleThreadExecutor()
        val thread = HandlerThread("camera").apply { start() }
        val controller = CameraController(source, ShutdownExecutor(pool), thread)
        val done = CompletableCallback()
        run(12, controller, done)
        assertTrue(done.isDone && source.stopped.get() && job.isCancelled && resource.released && pool.isShutdown)
        assertTrue(flow.current == null && flow.count == 0 && flow.pending.isEmpty() && !flow.active)
        thread.join(1000)
        assertFalse(thread.isAlive)
        val again = CompletableCallback()
        run(12, controller, again) // already stopped: only completes
        assertTrue(again.isDone)

        val closedRef = ScopedRef(Resource()).apply { closed = true }
        val closedSource = CameraSource(FlowHolder(), CameraIdFlow(), LazyValue { closedRef }.apply { getValue() })
        val error = fails<IllegalStateException> { run(12, CameraController(closedSource, Executor {}, null), CompletableCallback()) }
        assertEquals("Check failed.", error.message)
    }

    @Test
    fun releasesAndUnregistersHandles() {
        val registry = ConnectionRegistry()
        val registration = Registration()
        val handle = ClosableHandle()
        registry.registered.addAll(listOf(registration, handle))
        run(11, registration, registry)
        run(14, handle, registry)
        assertTrue(registry.registered.isEmpty())

        val closed = ArrayList<String>()
        val first = ReleasableGroup(AutoCloseable { closed.add("a") })
        run(13, first, null)
        run(13, first, ReleasableGroup(AutoCloseable { closed.add("b") }))
        assertEquals(listOf("a", "a", "b"), closed)

        val binder = ServiceBinder()
        val sink = SessionSink()
        run(15, binder, sink)
        assertSame(sink, binder.sink)
    }

    @Test
    fun stampsViewTagsAndDeliversTypeface() {
        val context = RuntimeEnvironment.getApplication()
        val (start, end) = 0x7f0f0001 to 0x7f0f0002
        val views = arrayOf(View(context), View(context)).onEach { it.setTag(end, "old") }
        run(0, ViewTagHolder(start, end), views)
        assertTrue(views.all { it.getTag(start) is Long && it.getTag(end) == null })
        val untouched = View(context).apply { setTag(end, "old") }
        run(0, ViewTagHolder(View.NO_ID, View.NO_ID), arrayOf(untouched))
        assertEquals("old", untouched.getTag(end))

        val text = TextView(context)
        run(20, TypefaceHolder(text), Typeface.MONOSPACE)
        assertSame(Typeface.MONOSPACE, text.typeface)
    }

    @Test
    fun reportsPrintJobOutcomes() {
        val outcomes = ArrayList<Pair<Boolean, String?>>()
        val manager = RuntimeEnvironment.getApplication().getSystemService(PrintManager::class.java)
        fun waiter(state: Int?) = JobWaiter({ _, ok, error -> outcomes.add(ok to error) }, state?.let {
            PrintJob::class.java.getDeclaredConstructor(PrintJobInfo::class.java, PrintManager::class.java)
                .apply { isAccessible = true }.newInstance(PrintJobInfo().apply { this.state = it }, manager)
        })
        for (state in listOf(PrintJobInfo.STATE_COMPLETED, PrintJobInfo.STATE_CANCELED, null)) {
            val flag = booleanArrayOf(true)
            run(28, waiter(state), flag)
            assertFalse(flag[0])
        }
        run(29, waiter(PrintJobInfo.STATE_COMPLETED), Exception("late"))
        run(29, waiter(null), Exception("Timeout waiting for the job to finish"))
        assertEquals(listOf(true to null, false to null, false to "Unable to print",
            true to "late", false to "Timeout waiting for the job to finish"), outcomes)
    }
}
