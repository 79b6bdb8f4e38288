package app.capture

import cameraconfig.ConfigOption
import cameraconfig.OptionConfig
import camerapipe.ControlThreads
import camerapipe.RequestListenerGroup
import camerapipe.RequestPipeline
import interop.RequestOptionsController
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class CaptureSessionTest {
    private val zoom = ConfigOption<Any>("zoom")

    @Test
    fun optionsWaitForPipelineAndResetFailsPendingWork() {
        val controller = RequestOptionsController()
        val group = RequestListenerGroup()
        val session = CaptureSession(controller, ControlThreads(Runnable::run), group)
        val first = session.addCaptureRequestOptions(ConfigHolder(OptionConfig(mapOf(zoom to 2))))
        assertFalse(first.isDone)

        val pipeline = RequestPipeline(group)
        session.attachPipeline(pipeline)
        session.attachPipeline(pipeline)
        assertEquals(1, group.listeners.size)
        assertNull(first.get(1, SECONDS))
        assertEquals(2, pipeline.options[zoom])

        // After reset no request result reaches the controller, so the next options stay queued.
        session.reset()
        val second = session.addCaptureRequestOptions(ConfigHolder(OptionConfig(mapOf(zoom to 3))))
        assertEquals(3, pipeline.options[zoom])
        assertFalse(second.isDone)
        session.reset()
        val e = assertThrows(ExecutionException::class.java) { second.get(1, SECONDS) }
        assertEquals("The camera control has became inactive.", e.cause!!.message)
    }
}
