package app.dispatch2

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Intent
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.graphics.Matrix
import android.graphics.Rect
import android.util.Range
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import androidx.camera.core.impl.Timebase
import fragment.AnimationEffect
import fragment.TransitionOperation
import fragment.TransitionEffect
import lifecycle.LiveValue
import lifecycle.LiveValueObserver
import executorcall.ExecutorCallbackCall
import com.google.android.gms.tasks.TaskCompletionSource
import app.async.StreamCallback
import app.audio.AudioSource
import app.audio.BufferedAudioStream
import app.backendimpl.HttpEventBackend
import app.callbacks.CaptureFailureData
import app.camera2.CaptureResultData
import app.coreimpl.CaptureResultWrapper
import app.effects.SurfaceEffectProcessor
import app.emoji.BackgroundFontLoader
import app.encoderconfig.EncoderConfigResolver
import app.executors.SerialExecutor
import app.http.HttpCall
import app.http.HttpCallback
import app.http.HttpResponse
import app.interop.CaptureInfoConverter
import app.messaging.RemoteMessageLiveData
import app.overlay.OverlayEffectProcessor
import app.pipeline.PipelineHolder
import app.recorder.PendingStop
import app.recorder.RecorderCallback
import app.recorder.RecordingSpec
import app.recorder.SurfaceUpdateListener
import app.recorder.VideoRecorder
import app.storage.LocalEventStore
import app.surface.DynamicRangeSpec
import app.surface.FrameSurfaceRequest
import app.tasks.*
import app.transport.EventScheduler
import app.transportevents.TransportEvent
import app.transportevents.TransportTarget
import audio.AudioSourceState
import camera.LoadCallback
import cameraimpl.CameraCallbackDispatcher
import cameraimpl.CameraInfoEntry
import cameraimpl.VideoSessionConfigBuilder
import cameraimpl.ResultDelivery
import completion.CompletableCallback
import observables.Result
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import java.io.IOException
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.logging.Handler
import java.util.logging.LogRecord
import o0.ResultConsumer
import org.junit.Assert.*
import outputs.OutputConfig
import processing.StreamSpec
import processing.SurfaceEdge
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    private val direct = Executor { it.run() }
    private val app = RuntimeEnvironment.getApplication()
    private val events = ArrayList<Any?>()

    private inner class Output : OutputHandler {
        override fun dispatch(action: ka.MessageAction) { events.add(action) }
        override fun onInput(event: InputEvent) { events.add(event.code) }
        override fun onEncodeError(error: TaskError) { events.add(error) }
    }

    private fun run(a: Any?, b: Any?, c: Any?, type: Int) = TaskRunnable(a, b, c, type).run()

    private fun recorder() = VideoRecorder({ "encoder" }, direct, direct,
        AtomicReference(RecordingSpec(RecordingSpec.VideoSpec(null, 30))), emptyMap(), false)

    private fun pendingResult() = BroadcastReceiver.PendingResult(0, null, null, 2, false, false, null, 0, 0)

    @Test
    fun messagingIntentIsStoredAndBroadcastGoesToLiveDataOrBackgroundService() {
        val completion = TaskCompletionSource<Any?>()
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").putExtra("google.message_id", "m1")
        run(IntentHandler(direct), intent, completion, 0)
        assertTrue(completion.task.isComplete)
        assertNotNull(MessageStore.getInstance().getMessage("m1"))

        val manager = shadowOf(app.getSystemService(ActivityManager::class.java))
        manager.setProcesses(listOf(ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), null)
            .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND }))
        val message = PushMessage(Bundle().apply { putString("google.priority", "high") })
        val foreground = pendingResult()
        run(message, app, foreground, 14)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(message, RemoteMessageLiveData.instance.value)
        assertTrue(shadowOf(foreground).future.isDone)

        manager.setProcesses(emptyList())
        val background = pendingResult()
        run(message, app, background, 14)
        val started = shadowOf(app).nextStartedService
        assertEquals(FlutterFirebaseMessagingBackgroundService::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra("highPriority", false))
        assertNotNull(started.getByteArrayExtra("notification"))
        assertTrue(shadowOf(background).future.isDone)
    }

    @Test
    fun fragmentTransitionEndDetachesTheViewAndCompletesTheEffect() {
        val container = FrameLayout(app)
        val view = View(app)
        container.addView(view)
        container.startViewTransition(view)
        container.removeView(view)
        val operation = AnimationEffect.Operation()
        val effect = AnimationEffect(AnimationEffect.AnimationInfo(operation))
        run(container, view, effect, 1)
        assertNull(view.parent)
        assertEquals(listOf(effect), operation.completedEffects)
        val fragment = TransitionOperation(TransitionOperation.FragmentRef(null))
        run(fragment, fragment, TransitionEffect(true), 2)
    }

    @Test
    fun emojiConfigLoadWithoutFontProviderFailsAndShutsTheExecutor() {
        val failures = ArrayList<Throwable>()
        val callback = object : LoadCallback {
            override fun onLoaded(repo: EmojiMetadataRepo) {}
            override fun onFailed(error: Throwable) { failures.add(error) }
        }
        val executor = ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
        run(BackgroundFontLoader(app), callback, executor, 3)
        assertEquals("EmojiCompat font provider not available on this device.", failures.single().message)
        assertTrue(executor.isShutdown)
    }

    @Test
    fun httpDeliveryReportsCancelledCallsAsFailures() {
        val callback = object : HttpCallback {
            override fun onFailure(call: HttpCall, error: Throwable) { events.add(error) }
            override fun onResponse(call: HttpCall, response: HttpResponse) { events.add(response) }
        }
        val call = HttpCall()
        val response = HttpResponse(200, "ok")
        run(ExecutorCallbackCall(call), callback, response, 4)
        call.cancel()
        run(ExecutorCallbackCall(call), callback, response, 4)
        val error = IOException("reset")
        run(ExecutorCallbackCall(call), callback, error, 5)
        assertSame(response, events[0])
        assertEquals("Canceled", (events[1] as IOException).message)
        assertSame(error, events[2])
    }

    @Test
    fun videoSetupConfiguresANewSessionOnceAndSurfaceUpdateCancelRemovesTheListener() {
        val recorder = recorder()
        val first = recorder.encoderSession
        val request = FrameSurfaceRequest(Size(1280, 720), DynamicRangeSpec.SDR, Range(15, 30))
        val task = PendingStop(recorder, request, Timebase.UPTIME)
        run(task, request, Timebase.UPTIME, 6)
        val second = recorder.encoderSession
        assertNotSame(first, second)
        assertEquals("video/avc", recorder.videoEncoderConfig!!.mimeType)
        assertEquals("encoder", request.completer.future.get())
        assertTrue(task.completed)
        run(task, request, Timebase.UPTIME, 6)
        assertSame(second, recorder.encoderSession)

        val profile = EncoderConfigResolver.Profile("video/hevc", 80_000_000, 60, 1)
        val uhd = VideoRecorder({ "encoder" }, direct, direct, AtomicReference(RecordingSpec(RecordingSpec.VideoSpec(null, 60))),
            mapOf(DynamicRangeSpec.SDR to profile), false)
        val uhdRequest = FrameSurfaceRequest(Size(3840, 2160), DynamicRangeSpec.SDR, Range(15, 60))
        run(PendingStop(uhd, uhdRequest, Timebase.UPTIME), uhdRequest, Timebase.UPTIME, 6)
        assertEquals(80_000_000, uhd.videoEncoderConfig!!.bitrate)

        val coordinator = VideoSessionConfigBuilder()
        val cancelled = AtomicBoolean()
        val listener = SurfaceUpdateListener(cancelled, CompletableCallback(), coordinator)
        coordinator.config.addCallback(listener)
        run(cancelled, coordinator, listener, 7)
        assertTrue(cancelled.get())
        assertEquals(emptyList<Any>(), coordinator.registry.listeners)
        assertTrue(coordinator.pendingListeners.isEmpty())
    }

    @Test
    fun audioCallbacksMustBeSetBeforeTheSourceOrStreamStarts() {
        val recorder = recorder()
        val source = AudioSource(audio.AudioSourceTimer(direct))
        val callback = RecorderCallback(2, PendingStop(recorder, null, null), recorder.encoderSession)
        run(source, direct, callback, 8)
        assertSame(callback, source.callback)
        source.setState(AudioSourceState.STARTED)
        val notRegistered = assertThrows(AssertionError::class.java) { run(source, direct, callback, 8) }
        assertEquals("The audio recording callback must be registered before the audio source is started.", notRegistered.message)

        val bufferedStream = BufferedAudioStream(AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, 4096))
        val streamCallback = StreamCallback { }
        run(bufferedStream, streamCallback, SerialExecutor(direct), 9)
        assertSame(streamCallback, bufferedStream.stream.callback)
        assertNotNull(bufferedStream.stream.recordingCallback)
        bufferedStream.stream.started.set(true)
        val started = assertThrows(IllegalStateException::class.java) { run(bufferedStream, streamCallback, SerialExecutor(direct), 9) }
        assertEquals("AudioStream can not be started when setCallback.", started.message)
    }

    @Test
    fun encoderErrorStopAndObserversReachTheirHandlers() {
        val cause = RuntimeException("codec")
        TaskRunnable(Output(), 0, "failed", cause).run()
        val error = events.removeAt(0) as TaskError
        assertEquals("failed", error.message)
        assertSame(cause, error.cause)

        val buffer = MediaBuffer("Encoder", MediaCodec.createByCodecName("c2.test"), Any(), Output(), direct)
        buffer.setState(BufferState.PENDING_RELEASE)
        run(buffer, ArrayList<Any>(), Runnable { events.add("stopped") }, 11)
        assertEquals(listOf<Any>("stopped"), events)
        assertEquals(BufferState.RELEASED, buffer.state)

        val sink = MediaSink()
        sink.lastValue = Result("v")
        val observer = object : ResultConsumer {
            override fun onValue(value: Any?) { events.add((value as Result).value) }
            override fun onError(error: Throwable) {}
        }
        run(sink, observer, direct, 12)
        assertSame(direct, sink.observerExecutors[observer])

        buffer.setState(BufferState.CONFIGURED)
        val holder = ProcessingStepHolder(buffer)
        run(holder, direct, Output(), 13)
        run(holder, Executor { throw RejectedExecutionException() }, Output(), 13)
        buffer.setState(BufferState.ERROR)
        run(holder, direct, Output(), 13)
        assertEquals(listOf<Any>("stopped", "v", 1), events)
    }

    @Test
    fun cameraResultsAndStateObserversAreDelivered() {
        val delivery = ResultDelivery(object : ResultDelivery.Listener {
            override fun onError(error: Throwable) { events.add(error) }
            override fun onResult(results: List<*>) { events.add(results) }
        })
        val error = Exception("lost")
        run(null, delivery, listOf(1), 15)
        run(error, delivery, listOf(2), 15)
        val dispatcher = CameraCallbackDispatcher(object : CameraCallbackDispatcher.Listener {
            override fun onCompleted(info: Any, result: CaptureResultData) { events.add((info as CaptureInfoConverter.RequestInfo).frameNumber) }
            override fun onFailed(info: Any, failure: CaptureFailureData) { events.add(failure) }
        })
        val wrapper = CaptureResultWrapper(7, emptyMap())
        TaskRunnable(dispatcher, CaptureInfoConverter, wrapper, CaptureResultData(7), 18).run()
        val failure = CaptureFailureData(8, 0)
        TaskRunnable(dispatcher, CaptureInfoConverter, wrapper, failure, 19).run()
        assertEquals(listOf(listOf(1), error, 7L, failure), events)

        val observer = LiveValueObserver { }
        val state = LiveValue()
        state.observe(observer)
        run(arrayListOf(CameraInfoEntry("0", null), CameraInfoEntry("1", state)), observer, "1", 16)
        assertFalse(state.hasObservers())
    }

    @Test
    fun eventsGoToTheirRegisteredBackendAndAMissingOneIsLogged() {
        val warnings = ArrayList<String>()
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { warnings.add(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        EventScheduler.LOGGER.addHandler(handler)
        val store = LocalEventStore()
        val scheduler = EventScheduler(mapOf("cct" to HttpEventBackend()), store, direct)
        val event = TransportEvent("e", byteArrayOf(1))
        val told = ArrayList<Exception?>()
        TaskRunnable(scheduler, TransportTarget("cct"), { told.add(it) }, event).run()
        TaskRunnable(scheduler, TransportTarget("none"), { told.add(it) }, event).run()
        val wrongBackend = EventScheduler(mapOf("cct" to Any()), store, direct)
        TaskRunnable(wrongBackend, TransportTarget("cct"), { told.add(it) }, event).run()
        EventScheduler.LOGGER.removeHandler(handler)
        assertEquals(TransportTarget("cct"), store.events.single().first)
        assertEquals("Transport backend 'none' is not registered", warnings[0])
        assertNull(told[0])
        assertTrue(told[1] is IllegalArgumentException)
        assertTrue(told[2] is ClassCastException)
    }

    @Test
    fun effectProcessorsInitialiseOnceAndRunByReleaseState() {
        val surface = SurfaceEffectProcessor(direct)
        val overlay = OverlayEffectProcessor(direct)
        val done = CompletableCallback()
        TaskRunnable(surface, DynamicRangeSpec.SDR, done).run()
        TaskRunnable(overlay, DynamicRangeSpec.SDR, CompletableCallback()).run()
        val again = CompletableCallback()
        TaskRunnable(overlay, DynamicRangeSpec.SDR, again).run()
        assertNull(done.future.get())
        assertTrue(assertThrows(ExecutionException::class.java) { again.future.get() }.cause is IllegalStateException)

        surface.released = true
        run(surface, Runnable { events.add("released") }, Runnable { events.add("live") }, 21)
        run(overlay, Runnable { events.add("released") }, Runnable { events.add("live") }, 24)
        assertEquals(listOf("released", "live"), events)

        val edge = { SurfaceEdge(1, 34, StreamSpec(Size(64, 48)), Matrix(), false, Rect(0, 0, 64, 48), 0, -1, false) }
        val output = edge()
        val entry = java.util.AbstractMap.SimpleEntry<Any?, Any?>(OutputConfig(1, 34, Rect(0, 0, 64, 48), Size(64, 48), 0, false), output)
        run(PipelineHolder(null, null, null, null), edge(), entry, 22)
        assertTrue(output.consumerLinked)
    }
}
