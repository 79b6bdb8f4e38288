/*
 * Exercises PipelineHolder, whose constructor overload picks the role it plays. The roles tested
 * are a surface-processing node, an audio frame writer for a recorder, a picture-capture error
 * reporter, an accessibility text builder, a dependency sorter, a call dispatcher, a run-once
 * store initializer and a process-wide component holder. The generic fields source, owner,
 * callbacks and queue hold something different in each role, so the tests cast them to the type
 * that role uses. Work that finishes on other threads is awaited with waitFor.
 */
package app.pipeline

import android.content.ContextWrapper
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import android.util.Size
import android.view.Surface
import androidx.concurrent.futures.CallbackToFutureAdapter
import calls.QueuedCall
import i0.CaptureError
import capture.OutputTransform
import camerastate.LifecycleOwnerHolder
import collections.KeyedMap
import encoder.EncodedFrame
import encoder.EncoderSignal
import io.flutter.view.LocaleStringAttribute
import io.flutter.view.StringAttribute
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import outputs.OutputConfig
import plugin.CaptureListener
import plugin.ImageCaptureHost
import processing.StreamSpec
import processing.SurfaceEdge
import processing.SurfaceProcessorHandle
import processing.TransformInput
import recorder.AudioState
import recorder.FrameConsumer
import recorder.RecordingSession
import recorder.VideoRecorder
import shared.Dependencies
import signals.CompletionSignal
import store.PersistentStore
import java.io.File
import java.io.IOException
import java.util.ArrayDeque
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class PipelineHolderTest {
    /**
     * Polls the condition every 5 ms and fails with IllegalStateException "timed out" after 5000
     * ms.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
        }
    }

    @Test
    fun processingNodeBuildsRotatedOutputsLinksThemAndShutsDown() {
        // Input stream of 640x480 with a full-frame crop and 90 degrees of rotation still to
        // apply.
        val input = SurfaceEdge(1, 34, StreamSpec(Size(640, 480)), Matrix(), true, Rect(0, 0, 640, 480), 90, -1, false)
        // Asks for a 480x640 output, which is the 640x480 crop turned by the same 90 degrees, with
        // mirroring.
        val config = OutputConfig(1, 34, Rect(0, 0, 640, 480), Size(480, 640), 90, true)
        val processor = SurfaceProcessorHandle()
        val camera = object : LifecycleOwnerHolder {}
        val node = PipelineHolder(camera, processor, "node")
        // transform returns one output edge per requested config, keyed by that config.
        val edge = node.transform(TransformInput(input, listOf(config)))[config]!!
        assertEquals(Size(480, 640), edge.streamSpec.resolution)
        // The node applies the rotation itself, so the output edge carries 0 degrees and keeps
        // only the mirroring flag.
        assertEquals(0, edge.rotationDegrees)
        assertTrue(edge.mirroring)
        // The processor's input request arrives on another thread, hence the wait.
        waitFor { processor.inputRequests.size == 1 }
        assertSame(camera, processor.inputRequests[0].camera)

        // Only once the consumer supplies a surface does the processor receive an output, whose
        // transform records the input size, crop, camera, rotation and mirroring.
        edge.connection.provideSurface(Surface(SurfaceTexture(0)))
        assertEquals(OutputTransform(Size(640, 480), Rect(0, 0, 640, 480), camera, 90, true), processor.outputs.single().transform)
        // node.queue maps each output to its link; linking the same entry a second time throws
        // IllegalStateException.
        val entry = (node.queue as Map<Any?, Any?>).entries.single() as MutableMap.MutableEntry<Any?, Any?>
        assertThrows(IllegalStateException::class.java) { node.linkOutputEdge(input, entry) }
        // Shutdown releases the processor and closes every output edge it created.
        node.shutdown()
        assertTrue(processor.released.get())
        assertTrue(edge.closed)
        // A crop that does not fit the output size once rotated is refused.
        val skewed = OutputConfig(1, 34, Rect(0, 0, 640, 480), Size(480, 640), 0, false)
        assertThrows(IllegalArgumentException::class.java) { node.transform(TransformInput(input, listOf(skewed))) }
    }

    @Test
    fun audioCallbackCachesUntilKeyframeThenMuxesAndRejectsDisabledAudio() {
        val recorder = VideoRecorder()
        val session = RecordingSession()
        val signals = ArrayList<EncoderSignal>()
        // The holder writes audio into this recorder and passes encoder signals to the consumer;
        // the session is the one being recorded.
        val holder = PipelineHolder(recorder, null, FrameConsumer { signals.add(it) }, session)
        // The completer is stored in holder.source, so stopSource() is what completes this future.
        val stopped = CallbackToFutureAdapter.getFuture<Any?> { holder.source = it; "stop" }
        val first = EncodedFrame(byteArrayOf(1))
        // With no keyframe yet there is no muxer; the frame's bytes are cached and the frame
        // itself closed.
        holder.writeAudioFrame(first)
        assertTrue(first.closed)
        assertNull(recorder.muxer)
        recorder.pendingKeyframe = EncodedFrame(byteArrayOf(9))
        // Once a keyframe is pending, the first write muxes it, then the cached frame, then the
        // new one, giving the order 9, 1, 2, 3.
        holder.writeAudioFrame(EncodedFrame(byteArrayOf(2)))
        holder.writeAudioFrame(EncodedFrame(byteArrayOf(3)))
        assertEquals(listOf(9, 1, 2, 3), recorder.muxer!!.map { it[0].toInt() })
        recorder.audioState = AudioState.DISABLED
        val late = EncodedFrame(byteArrayOf(4))
        // Writing with audio disabled throws AssertionError, and the frame is still closed.
        assertThrows(AssertionError::class.java) { holder.writeAudioFrame(late) }
        assertTrue(late.closed)

        holder.forwardFrame(EncoderSignal("a"))
        // After the recorder records an encoder error, later signals are dropped, so only "a"
        // reaches the consumer.
        recorder.encoderError = "failed"
        holder.forwardFrame(EncoderSignal("b"))
        assertEquals(listOf("a"), signals.map { it.message })
        holder.stopSource()
        assertTrue(stopped.isDone)
    }

    @Test
    fun takePictureErrorIsReportedBeforeTheCompleterFails() {
        val events = ArrayList<String>()
        var result: Result<String?>? = null
        // The dispatcher runs each task inline, so the listener's message lands in events before
        // the completer runs.
        val listener = CaptureListener(CaptureListener.Plugin(CaptureListener.Dispatcher { it.run() })) { events.add(it) }
        val completer = ka.Completer { result = it; events.add("failed") }
        val holder = PipelineHolder(ImageCaptureHost(), File("shot.jpg"), completer, listener)
        val error = CaptureError(3, "closed")
        holder.onCaptureError(error)
        // Error code 3 maps to the camera-closed message. The listener is told before the
        // completer fails, and the failure carries the same error object.
        assertEquals(listOf("Image capture failed due to the camera being closed.", "failed"), events)
        assertSame(error, result!!.exceptionOrNull())
        holder.onCaptureError(CaptureError(7, "?"))
        // An unmapped code such as 7 falls back to the generic unknown-error message.
        assertTrue(events[2].startsWith("An unknown error has occurred"))
    }

    @Test
    fun accessibilityTextGetsSpellOutLocaleAndWholeTextSpans() {
        // The spell-out attribute covers 0 to 5 ("hello"), the French locale covers 6 to 11
        // ("world"), and "de" is the locale for the whole text.
        val holder = PipelineHolder("https://a.test", "hello world", listOf(StringAttribute(0, 5, StringAttribute.Type.SPELL_OUT), LocaleStringAttribute(6, 11, "fr")), "de")
        val text = holder.toSpannableString()!!
        val tts = text.getSpans(0, 11, TtsSpan::class.java).single()
        // A spell-out attribute becomes a verbatim TTS span that covers only its own range.
        assertEquals(TtsSpan.TYPE_VERBATIM, tts.type)
        assertEquals(5, text.getSpanEnd(tts))
        val locales = text.getSpans(0, 11, LocaleSpan::class.java).associate { it.locale!!.language to (text.getSpanStart(it) to text.getSpanEnd(it)) }
        // The whole-text locale is added as a span from 0 to 11, next to the attribute's own 6 to
        // 11 span.
        assertEquals(mapOf("fr" to (6 to 11), "de" to (0 to 11)), locales)
        assertEquals("https://a.test", text.getSpans(0, 11, URLSpan::class.java).single().url)
        // A holder built with no arguments has no text and yields null.
        assertNull(PipelineHolder().toSpannableString())
    }

    @Test
    fun dependencySortPutsDependenciesFirstAndRejectsCycles() {
        val graph = PipelineHolder(0)
        // In this role callbacks holds the edges, from a node to the nodes it depends on.
        val edges = graph.callbacks as KeyedMap
        edges["a"] = arrayListOf("b", "c")
        edges["b"] = arrayListOf("c")
        val order = ArrayList<Any?>()
        // Depth-first post-order. a visits b, b visits c, and c is emitted first. b follows, then
        // a, and c is not added again when a reaches it directly.
        graph.visitDependency("a", order, HashSet())
        assertEquals(listOf("c", "b", "a"), order)
        // The edge c to a closes the loop a, b, c, a, which the sort detects while still visiting.
        edges["c"] = arrayListOf("a")
        val e = assertThrows(RuntimeException::class.java) { graph.visitDependency("a", ArrayList(), HashSet()) }
        assertEquals("This graph contains cyclic dependencies", e.message)
    }

    @Test
    fun callDispatcherKeeps64RunningAnd5PerHostAndFailsRejectedCalls() {
        // In this role callbacks is the ready queue, queue is the running queue and source is the
        // executor.
        val dispatcher = PipelineHolder(8)
        @Suppress("UNCHECKED_CAST") val ready = dispatcher.callbacks as ArrayDeque<QueuedCall>
        @Suppress("UNCHECKED_CAST") val running = dispatcher.queue as ArrayDeque<QueuedCall>
        val client = QueuedCall.Client(dispatcher)
        val gate = CountDownLatch(1)
        val hostA = AtomicInteger()
        // The seven hostA calls share one counter, so they count against a single host. Each of
        // the other seventy calls gets its own counter.
        repeat(7) { ready.add(QueuedCall(QueuedCall.Call(client), QueuedCall.Callback { }, hostA) { gate.await() }) }
        repeat(70) { ready.add(QueuedCall(QueuedCall.Call(client), QueuedCall.Callback { }, AtomicInteger()) { gate.await() }) }
        // The cap is 64 running calls and 5 per host. hostA runs 5, and the other hosts fill the
        // remaining 59 slots. That leaves 2 plus 11, so 13 calls stay ready.
        dispatcher.promoteReadyCalls()
        // The dispatcher's own lock is held so that running calls cannot change the queues while
        // they are read.
        synchronized(dispatcher) {
            assertEquals(64, running.size)
            assertEquals(5, hostA.get())
            assertEquals(13, ready.size)
        }
        gate.countDown()
        // Each finishing call promotes more ready calls until both queues drain, and every host
        // counter falls back to 0.
        waitFor { synchronized(dispatcher) { ready.isEmpty() && running.isEmpty() } }
        assertEquals(0, hostA.get())

        (dispatcher.source as ThreadPoolExecutor).shutdown()
        val failures = ArrayList<IOException>()
        // After shutdown the executor rejects this call at promotion.
        val rejected = QueuedCall(QueuedCall.Call(client), QueuedCall.Callback { failures.add(it) }, hostA) { }
        ready.add(rejected)
        dispatcher.promoteReadyCalls()
        // A rejected call is failed through its callback with an IOException, which is also stored
        // on the call.
        assertEquals("executor rejected", failures.single().message)
        assertSame(failures[0], rejected.call.failure)
        assertTrue(running.isEmpty())
        // The rejected call leaves no trace: it is not running and its host count is given back.
        assertEquals(0, hostA.get())
        // finishCall asserts that the call is in the running queue, which the rejected call never
        // entered.
        assertThrows(AssertionError::class.java) { dispatcher.finishCall(rejected) }
    }

    @Test
    fun runOnceInitReadsTheStoreOnce() = runBlocking {
        val file = File.createTempFile("store", ".txt").apply { writeText("v1") }
        val store = PersistentStore(file)
        val signal = CompletionSignal()
        val init = PipelineHolder(store, Mutex(), signal, listOf("migration"))
        // The first drain reads the store and completes the signal.
        init.drainAndClose()
        assertTrue(signal.isCompleted())
        file.writeText("v2")
        // A second drain on the same instance does not read again, so the cache keeps "v1" after
        // the file changed.
        init.drainAndClose()
        assertEquals("v1", store.cache.current!!.value)
        // The run-once guard belongs to each instance, so a fresh initializer with no migrations
        // reads "v2".
        PipelineHolder(store, Mutex(), CompletionSignal(), null).awaitReady()
        assertEquals("v2", store.cache.current!!.value)
    }

    @Test
    fun getInstanceKeepsOneHolderOfFourApplicationComponents() {
        val app = RuntimeEnvironment.getApplication()
        // The instance is static and survives across tests, so it is cleared first.
        PipelineHolder.instance = null
        // Passed a ContextWrapper, the holder keeps the application context, which is what the
        // later sameness checks compare.
        val holder = PipelineHolder.getInstance(ContextWrapper(app), Dependencies(Executor { it.run() }))
        // Once an instance exists, later calls return it and ignore their arguments.
        assertSame(holder, PipelineHolder.getInstance(app, Dependencies(Executor { it.run() })))
        assertSame(app, (holder.source as SourceComponent).context)
        assertSame(app, (holder.owner as OwnerComponent).context)
        assertTrue(holder.callbacks is CallbackComponent && holder.queue is QueueComponent)
    }
}
