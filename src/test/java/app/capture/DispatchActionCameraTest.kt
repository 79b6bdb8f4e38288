package app.capture

import adapter.FutureAdapter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.camera2.CameraManager
import camera.CameraRuntime
import camera.OutputSpec
import camera.StreamState
import camera.SurfaceInfo
import camera.SurfaceRequestInfo
import cameraconfig.CaptureSettings
import cameraconfig.ObservedState
import cameraconfig.OptionConfig
import cameraconfig.StateObserver
import completer.Completer
import glutil.InputFormat
import imagecapture.CaptureNode
import imagecapture.CapturePipeline
import imagecapture.RequestWorker
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import processing.GlProcessor
import shared.CaptureEndpoint

@RunWith(RobolectricTestRunner::class)
class DispatchActionCameraTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun onGl(processor: GlProcessor, block: () -> Unit): Throwable? {
        val failure = AtomicReference<Throwable?>()
        val latch = CountDownLatch(1)
        processor.runOnGl({
            try { block() } catch (e: Throwable) { failure.set(e) }
            latch.countDown()
        }, {})
        latch.await(5, SECONDS)
        return failure.get()
    }

    @Test
    fun startInitStartsWorkByKind() {
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val runtime = CameraRuntime(Runnable::run)
        assertNull(FutureAdapter.getFuture(DispatchAction(8, runtime, app)).get(1, SECONDS))
        assertEquals(listOf("0"), runtime.cameraIds)

        val holder = AtomicReference<Completer?>()
        val recreated = FutureAdapter.getFuture(DispatchAction(10, SurfaceRequestInfo(), holder))
        assertFalse(recreated.isDone)
        holder.get()!!.set("surface")
        assertEquals("surface", recreated.get())

        val processor = GlProcessor()
        FutureAdapter.getFuture(DispatchAction(processor, OutputSpec(false))).get(5, SECONDS)
        assertTrue(processor.state.initialized)
        assertEquals("GL Thread", processor.state.glThread!!.name)
    }

    @Test
    fun cameraInitFailsAfterRetriesWithoutCamera() {
        val init = FutureAdapter.getFuture(DispatchAction(8, CameraRuntime(Runnable::run), app))
        val e = assertThrows(ExecutionException::class.java) { init.get(1, SECONDS) }
        assertEquals("No camera is available.", e.cause!!.message)
    }

    @Test
    fun snapshotInputFormatAndObservers() {
        val processor = GlProcessor()
        FutureAdapter.getFuture(DispatchAction(processor, OutputSpec(false))).get(5, SECONDS)
        processor.state.frame = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        val node = CaptureNode()
        val settings = arrayListOf(CaptureSettings(OptionConfig(mapOf(CaptureSettings.OPTION_ROTATION to 90))))
        val snapshot = DispatchAction(0, RequestWorker(CaptureEndpoint(node)), settings)
        val notReady = assertThrows(ExecutionException::class.java) { snapshot.apply(null).get() }
        assertEquals("Failed to take picture: pipeline is not ready.", notReady.cause!!.message)
        node.pipeline = CapturePipeline(processor)
        val jpeg = snapshot.apply(null).get(5, SECONDS) as ByteArray
        val image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
        assertEquals(listOf(20, 40), listOf(image.width, image.height))

        val hdr = SurfaceRequestInfo().apply { properties = OutputSpec(true) }
        assertNull(onGl(processor) { DispatchAction(0, processor, hdr).onCaptureResult(SurfaceInfo(true)) })
        assertEquals(InputFormat.YUV, processor.state.programFormat)
        assertNull(onGl(processor) { DispatchAction(0, processor, SurfaceRequestInfo()).onCaptureResult(SurfaceInfo(true)) })
        assertEquals(InputFormat.DEFAULT, processor.state.programFormat)
        assertThrows(IllegalStateException::class.java) { DispatchAction(0, processor, hdr).onCaptureResult(SurfaceInfo(true)) }

        val seen = ArrayList<ObservedState?>()
        val state = StreamState(true)
        DispatchAction(9, state, object : StateObserver {
            override fun notifyListener(state: ObservedState?) { seen.add(state) }
        }).notifyListener(null)
        assertSame(state, seen.single())
    }
}
