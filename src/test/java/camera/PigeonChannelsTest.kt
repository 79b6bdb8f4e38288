/*
 * Drives the camera host channels through an in-process messenger. The first test registers the
 * characteristics and system-services APIs and checks that each call reaches its API and leaves
 * its result in the shared instance registrar. It then registers null and expects those channels
 * to give no reply. The second test checks which thread a channel handler runs on: its task queue
 * when it has one, otherwise the sending thread.
 */
package camera

import android.hardware.camera2.CameraCharacteristics
import app.pipeline.PipelineHolder
import ka.ApiRegistrar
import ka.CameraCharacteristicsApi
import ka.FallbackCodec
import ka.SystemServicesManagerApi
import messaging.SessionSink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import queues.TaskQueue
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PigeonChannelsTest {
    private val prefix = "dev.flutter.pigeon.camera_android_camerax."

    // Plays the Dart side: sends on the channel and returns the reply.
    private fun call(messenger: SessionSink, name: String, args: List<Any?>): List<*>? {
        // The reply is wrapped in a one-element list because LinkedBlockingQueue refuses nulls,
        // and a channel without a handler replies with null.
        val replies = LinkedBlockingQueue<List<Any?>>()
        PipelineHolder(messenger, prefix + name, FallbackCodec(0), null, false).sendMessage(args) { replies.put(listOf(it)) }
        // If no reply comes within five seconds, poll returns null and the !! throws, so the test
        // fails instead of hanging.
        return replies.poll(5, TimeUnit.SECONDS)!![0] as List<*>?
    }

    @Test
    fun hostApiChannelsReachTheApiAndANullApiRemovesThem() {
        val messenger = SessionSink()
        val registrar = ApiRegistrar()
        CameraCharacteristicsMessages.setUpCameraCharacteristicsApi(messenger, CameraCharacteristicsApi(registrar))
        val keys = mapOf(
            "infoSupportedHardwareLevel" to CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
            "sensorOrientation" to CameraCharacteristics.SENSOR_ORIENTATION,
            "controlAvailableVideoStabilizationModes" to CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES
        )
        // Each key name's index doubles as the instance id it is registered under, so
        // "sensorOrientation" goes to id 1, the id the null-API check below calls with.
        keys.keys.forEachIndexed { id, name ->
            assertEquals(listOf(null), call(messenger, "CameraCharacteristics.$name", listOf(id.toLong())))
            assertEquals(keys[name], registrar.instances[id.toLong()])
        }
        SystemServicesMessages.setUpSystemServicesManagerApi(messenger, SystemServicesManagerApi(registrar, RuntimeEnvironment.getApplication()))
        // Creates the manager under id 9, which getTempFilePath then takes as its first argument.
        call(messenger, "SystemServicesManager.pigeon_defaultConstructor", listOf(9L))
        val path = call(messenger, "SystemServicesManager.getTempFilePath", listOf(9L, "pic", ".jpg"))!![0] as String
        assertTrue(path.endsWith(".jpg") && File(path).exists())

        // Passing null removes the handlers, so later calls on these channels get a null reply
        // instead of a result.
        CameraCharacteristicsMessages.setUpCameraCharacteristicsApi(messenger, null)
        SystemServicesMessages.setUpSystemServicesManagerApi(messenger, null)
        assertNull(call(messenger, "CameraCharacteristics.sensorOrientation", listOf(1L)))
        assertNull(call(messenger, "SystemServicesManager.getTempFilePath", listOf(9L, "pic", ".jpg")))
    }

    @Test
    fun channelHandlerRunsOnItsTaskQueueOrOnTheSendersThread() {
        val messenger = SessionSink()
        val queue = TaskQueue(Executors.newSingleThreadExecutor { Thread(it, "queue") })
        // With a task queue, the handler runs on that queue's single thread, named "queue".
        PipelineHolder(messenger, "echo", FallbackCodec(0), queue, false)
            .setHandler { message, reply -> reply.onMessage("$message on " + Thread.currentThread().name) }
        val dart = PipelineHolder(messenger, "echo", FallbackCodec(0), null, false)
        val replies = LinkedBlockingQueue<Any>()
        dart.sendMessage(1L) { replies.put(it!!) }
        assertEquals("1 on queue", replies.poll(5, TimeUnit.SECONDS))

        // Setting a handler on the same channel name replaces the queued one, so the next message
        // runs on the test's own thread.
        PipelineHolder(messenger, "echo", FallbackCodec(0), null, false)
            .setHandler { message, reply -> reply.onMessage("$message on " + Thread.currentThread().name) }
        dart.sendMessage(2L) { replies.put(it!!) }
        assertEquals("2 on " + Thread.currentThread().name, replies.poll(5, TimeUnit.SECONDS))
    }
}
