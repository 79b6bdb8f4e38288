package app.dispatch2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.util.Range
import android.view.OrientationEventListener
import androidx.activity.result.ActivityResult
import audio.AudioSource
import audio.AudioSourceState
import audio.AudioSourceTimer
import app.recorder.SurfaceUpdateListener
import camerax.*
import cameraimpl.VideoSessionConfigBuilder
import com.google.android.gms.tasks.Tasks
import completion.CompletableCallback
import core.CameraController
import core.ClosableHandle
import core.ObservableSource
import core.StateHolder
import futures.ImmediateFuture
import input.KeyListener
import io.weldaria.sdk_internal.hiddenApp.CommunicationActivity
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import keyevent.KeyEventRecord
import o0.LifecycleOwnerHolder
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPowerManager
import pipeline.CameraIdFlow
import pipeline.FlowHolder
import presence.CameraSource
import registry.TagBundle
import registry.Request
import video.CameraSession
import video.ReplyChannel
import video.VideoRecorder
import values.LazyValue

@RunWith(RobolectricTestRunner::class)
class ChannelHandlerTest {
    private val events = ArrayList<Any?>()
    private val direct = Executor { it.run() }
    private val task = Tasks.forResult<Any?>(null)

    class Thrower {
        init {
            throw IllegalStateException("no")
        }
    }

    private fun pigeonErrors() = ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").map { it.msg to it.throwable as ChannelError? }

    @Test
    fun keyEventReplyCountsNullOrUnreadableJsonAsNotHandled() {
        val record = KeyEventRecord(null, KeyListener { events.add(it) })
        ChannelHandler(9, record).onMessage(JSONObject("{\"handled\":true}"))
        ChannelHandler(9, record).onMessage(null)
        ChannelHandler(9, record).onMessage(JSONObject("{}"))
        assertEquals(listOf(true, false, false), events)
        assertEquals(1, ShadowLog.getLogsForTag("KeyEventChannel").size)
    }

    @Test
    fun pigeonRepliesReportErrorListsAndChannelErrors() {
        ChannelHandler(18, LongHolder(5)).onMessage(listOf("E1", "bad", "trace"))
        ChannelHandler(18, LongHolder(6)).onMessage(null)
        ChannelHandler(18, LongHolder(7)).onMessage(listOf<Any?>(null))
        assertEquals(listOf("Failed to remove Dart strong reference with identifier: 5",
            "Failed to remove Dart strong reference with identifier: 6"), pigeonErrors().map { it.first })
        ShadowLog.clear()

        ChannelHandler(21, ObjectHolder(1L)).onMessage(listOf("E2", "bad", null))
        ChannelHandler(22, ObjectHolder(1L)).onMessage(listOf<Any?>(null))
        val apis = listOf("AspectRatioStrategy", "Camera", "Camera2CameraControl", "Camera2CameraInfo", "CameraCharacteristics",
            "CameraCharacteristicsKey", "CameraControl", "CameraInfo", "CameraIntegerRange")
        for (type in 20..28) {
            ChannelHandler(type, if (type in listOf(23, 24, 25, 27)) ArrayHolder(type) else ObjectHolder(type)).onMessage(Any())
        }
        val errors = pigeonErrors().map { it.second!! }
        assertEquals("E2", errors[0].code)
        assertEquals(10, errors.size)
        errors.drop(1).forEachIndexed { i, error ->
            assertEquals("channel-error", error.code)
            assertTrue(error.errorMessage!!.endsWith("camerax.${apis[i]}.pigeon_newInstance'."))
        }
    }

    @Test
    fun pigeonHandlerRegistersInstancesAndRepliesErrors() {
        val api = ChannelApi(ChannelApi.Registrar())
        val reply = ReplyChannel { events.add(it) }
        ChannelHandler(19, api).handleMessage(listOf(1L), reply)
        ChannelHandler(0, api).handleMessage(listOf(2L, 10L, 30L), reply)
        ChannelHandler(0, api).handleMessage(listOf(3L, 30L, 10L), reply)
        ChannelHandler(19, api).handleMessage(listOf(1L), reply)
        val instances = api.registrar.instanceManager.instances
        assertSame(api, (instances[1L] as DefaultProxyInstance).api)
        assertEquals(Range(10, 30), instances[2L])
        assertFalse(instances.containsKey(3L))
        assertEquals(listOf<Any?>(null), events[0])
        assertEquals(listOf<Any?>(null), events[1])
        for (error in listOf(events[2], events[3]) as List<List<*>>) {
            assertEquals("IllegalArgumentException", error[0])
            assertTrue((error[2] as String).startsWith("Cause: null, Stacktrace: java.lang.IllegalArgumentException"))
        }
    }

    @Test
    fun constructorCallsWrapFailures() {
        assertEquals(ArrayList<Any>(), ChannelHandler(4, ArrayList::class.java.getDeclaredConstructor()).construct())
        val failed = assertThrows(RuntimeException::class.java) {
            ChannelHandler(4, Thrower::class.java.getDeclaredConstructor()).construct()
        }
        assertEquals("Failed to invoke constructor '${Thrower::class.java.name}()' with no args", failed.message)
        assertEquals("no", failed.cause!!.message)
        assertTrue(ChannelHandler(0, Thrower::class.java).construct() is Thrower)
        val unsafe = assertThrows(RuntimeException::class.java) { ChannelHandler(0, Class::class.java).construct() }
        assertTrue(unsafe.message!!.startsWith("Unable to create instance of class java.lang.Class. Registering"))
    }

    @Test
    fun streamUpdateResolverTagsTheBindingAndCancelRemovesItsEntry() {
        val binding = VideoSessionConfigBuilder()
        val completer = CompletableCallback()
        val label = ChannelHandler(null as CameraSession?, binding).release(completer)
        val tag = "androidx.camera.video.VideoCapture.streamUpdate"
        assertEquals(tag + "[0x" + Integer.toHexString(completer.hashCode()) + "]", label)
        assertEquals(completer.hashCode(), (binding.config.tagBundle as TagBundle).tagMap[tag])
        val entry = binding.pendingListeners.single() as SurfaceUpdateListener
        completer.future.cancel(false)
        assertTrue(entry.cancelled.get())
        assertTrue(binding.pendingListeners.isEmpty())
    }

    @Test
    fun shutdownResolverStopsTheCameraRuntimeAndCompletesAfterEveryCameraReleased() {
        val controller = CameraController(CameraSource(FlowHolder(), CameraIdFlow(), LazyValue { null }), direct, null)
        val rotation = StateHolder(object : OrientationEventListener(RuntimeEnvironment.getApplication()) {
            override fun onOrientationChanged(orientation: Int) {}
        })
        rotation.rotation = 90
        rotation.listeners[1] = 2
        controller.rotationHolder = rotation
        val camera = LifecycleOwnerHolder(null)
        controller.cameraRepository.cameras["0"] = camera
        val completer = CompletableCallback()
        assertEquals("CameraX shutdownInternal", ChannelHandler(12, controller).release(completer))
        assertTrue(controller.stateMonitor.stopped)
        assertEquals(-1, rotation.rotation)
        assertTrue(rotation.listeners.isEmpty() && controller.cameraRepository.cameras.isEmpty())
        assertFalse(completer.isDone)
        camera.releaseCompleter.set(null)
        assertTrue(completer.isDone)

        val source = AudioSource(AudioSourceTimer(direct))
        val released = CompletableCallback()
        assertEquals("AudioSource-release", ChannelHandler(0, source).release(released))
        assertEquals(AudioSourceState.RELEASED, source.state)
        assertTrue(released.isDone)
    }

    @Test
    fun taskCompletionReleasesWakeLockBindingOrSchedule() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent()
        WakefulIntents.acquire(app, intent)
        ChannelHandler(0, intent).onComplete(task)
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        val binding = PendingBinding(Intent())
        ChannelHandler(1, binding).onComplete(task)
        assertTrue(binding.completion.task.isComplete)
        val scheduler = ScheduledThreadPoolExecutor(1)
        val scheduled = scheduler.schedule({}, 1, TimeUnit.HOURS)
        ChannelHandler(2, scheduled).onComplete(task)
        scheduler.shutdownNow()
        assertTrue(scheduled.isCancelled)
    }

    @Test
    fun activityResultGoesToCommunicationActivitysResultHandling() {
        val app = RuntimeEnvironment.getApplication()
        val answers = ArrayList<Bundle>()
        CommunicationActivity.send(app, Bundle()) { answers.add(it) }
        val controller = Robolectric.buildActivity(CommunicationActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val activity = controller.get()
        ChannelHandler(0, activity).dispatch(ActivityResult(Activity.RESULT_OK, Intent().putExtra("status", "ok")))
        controller.pause()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ok", answers.single().getString("status"))
        assertTrue(activity.isFinishing)
        assertFalse(CommunicationActivity.ongoingRequest.get())
    }

    @Test
    fun adapterMethodsForwardToThePayload() {
        val future = ImmediateFuture.NULL_FUTURE
        assertSame(future, ChannelHandler(0, { x: Any? -> if (x == 1) future else null }).apply(1))
        val recorder = VideoRecorder()
        val handle = ClosableHandle()
        ChannelHandler(0, recorder).accept(handle)
        assertSame(handle, recorder.handle)
        val payload = Any()
        assertSame(payload, ChannelHandler(3, payload).create(null))
        val source = ObservableSource { events.add(it) }
        val request = Request(1)
        ChannelHandler(0, source).onRequest(request)
        assertEquals(1, source.pendingCount)
        assertNull(ChannelHandler(0, { x: Any? -> events.add(x); null }).applyValue(5))
        assertEquals(listOf(request, 5), events)
    }
}
