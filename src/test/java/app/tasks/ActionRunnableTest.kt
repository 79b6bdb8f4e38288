/*
 * Tests ActionRunnable, a Runnable whose integer kind picks an action to run on a target with a
 * payload. Kinds cover picture-capture steps, encoder callbacks, observable delivery, observer and
 * listener bookkeeping, surface termination, scanner events and push intents. Most assertions rely
 * on the direct executor and recording fakes, so every effect can be checked right after run()
 * returns.
 */
package app.tasks

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaFormat
import lifecycle.LiveValue
import app.dispatch2.ObservableSource
import app.pipeline.PipelineHolder
import i0.CaptureError
import completion.CompletableCallback
import fa.ErrorFactory
import fa.EventSink
import fa.ScanSession
import observables.Result
import i0.CapturedImage
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicReference
import n0.CaptureState
import n0.ProcessingRequest
import n0.RequestProcessor
import o0.*
import scanner.ScannerHost
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActionRunnableTest {
    /**
     * Runs tasks inline, so any work a kind hands to an executor has finished by the time run()
     * returns.
     */
    private val direct = Executor { it.run() }

    /**
     * Records dispatched actions, input events and encode errors in arrival order, so tests can
     * check them by index.
     */
    private class Handler : OutputHandler {
        val actions = ArrayList<Any>()
        override fun dispatch(action: ka.MessageAction) { actions.add(action) }
        override fun onInput(event: InputEvent) { actions.add(event) }
        override fun onEncodeError(error: TaskError) { actions.add(error) }
    }

    private class Consumer : ResultConsumer {
        val values = ArrayList<Any?>()
        override fun onValue(value: Any?) { values.add(value) }
        override fun onError(error: Throwable) { values.add(error) }
    }

    /**
     * Builds a new runnable for every call, so kind, target and payload never carry over between
     * calls.
     */
    private fun run(kind: Int, target: Any?, payload: Any?) = ActionRunnable(kind, target, payload).run()

    @Test
    fun takePictureResultsReachTheProcessorOnlyAfterCapture() {
        val file = File.createTempFile("shot", ".jpg")
        val results = ArrayList<kotlin.Result<String?>>()
        val messages = ArrayList<String>()
        val listener = plugin.CaptureListener(plugin.CaptureListener.Plugin { it.run() }) { messages.add(it) }
        val holder = PipelineHolder(plugin.ImageCaptureHost(), file, ka.Completer { results.add(it) }, listener)
        val processor = RequestProcessor(direct, holder)
        val request = ProcessingRequest(7, CaptureState(processor))
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        // Kind 11 hands the postview bitmap to the request's processor.
        run(11, request, bitmap)
        assertSame(bitmap, processor.postview)
        val image = CapturedImage()
        // Kind 12 checks that the capture future is done, and it is still unset here.
        val e = assertThrows(IllegalStateException::class.java) { run(12, request, image) }
        assertEquals("onImageCaptured() must be called before onFinalResult()", e.message)
        request.captureState.capture.future.set(null)
        run(12, request, image)
        assertSame(image, processor.image)
        assertTrue(request.captureState.completed)
        // Kind 13 completes the caller with the output file's absolute path.
        run(13, request, output.OutputFileResults(null))
        assertEquals(file.absolutePath, results.single().getOrNull())
        val failed = ProcessingRequest(9, CaptureState(processor)).also { it.captureState.capture.future.set(null) }
        // Kind 14 reports the error through the listener's message and also fails the completer
        // with the error itself.
        run(14, failed, CaptureError(3, "closed", null))
        assertEquals("Image capture failed due to the camera being closed.", messages.single())
        assertEquals(3, (results[1].exceptionOrNull() as CaptureError).errorCode)

        val aborted = ProcessingRequest(8, CaptureState(processor)).also { it.captureState.aborted = true }
        val dropped = CapturedImage()
        // On an aborted request, kind 12 closes the image and kind 14 does not mark the capture
        // completed.
        run(12, aborted, dropped)
        assertTrue(dropped.closed)
        run(14, aborted, CaptureError(2, "failed", null))
        assertFalse(aborted.captureState.completed)
    }

    @Test
    fun takePictureFailuresNeedMainThreadAndOneCallback() {
        val processor = RequestProcessor(direct, null)
        // The processor already counts as answered, so kind 16 refuses to deliver the error.
        val e = assertThrows(IllegalStateException::class.java) { run(16, processor, CaptureError(3, "closed", null)) }
        assertEquals("One and only one callback is allowed.", e.message)
        var error: Throwable? = null
        // Kind 11 run off the test's main thread throws IllegalStateException.
        Thread { try { run(11, ProcessingRequest(1, CaptureState(processor)), null) } catch (t: Throwable) { error = t } }
            .apply { start(); join() }
        assertTrue(error is IllegalStateException)
    }

    @Test
    fun encoderCallbacksMapCodecErrorsAndDropFormatsAfterReset() {
        val handler = Handler()
        val buffer = MediaBuffer("enc", null, null, handler, direct)
        val listener = object : Listener {}
        buffer.listeners.add(listener)
        // Kind 0 removes the listener from the buffer, and kind 2 removes the pending callback.
        run(0, buffer, listener)
        assertTrue(buffer.listeners.isEmpty())
        val pending = CompletableCallback().also { buffer.pendingCallbacks.add(it) }
        run(2, buffer, pending)
        assertTrue(buffer.pendingCallbacks.isEmpty())

        val callback = EncoderCallback(buffer)
        val codecError = MediaCodec.CodecException::class.java
            .getDeclaredConstructor(Int::class.java, Int::class.java, String::class.java)
            .apply { isAccessible = true }.newInstance(1, 0, "codec broke")
        // While the buffer is not STARTED, the codec error is ignored and nothing reaches the
        // handler.
        run(6, callback, codecError)
        assertTrue(handler.actions.isEmpty())
        buffer.state = BufferState.STARTED
        val format = MediaFormat()
        // Once STARTED, a format change is dispatched as a MessageAction that carries the format.
        run(7, callback, format)
        assertSame(format, (handler.actions.single() as ka.MessageAction).value)
        run(9, handler, InputEvent(4))
        assertEquals(4, (handler.actions[1] as InputEvent).code)
        // A rejected hand-off to the output executor drops the format without throwing.
        buffer.outputExecutor = Executor { throw RejectedExecutionException() }
        run(7, callback, format)
        assertEquals(2, handler.actions.size)
        // After kind 1 resets the callback, formats are dropped even with a working executor. A
        // codec error still moves the buffer to ERROR and is reported as a TaskError carrying the
        // codec's message.
        run(1, direct, callback)
        buffer.outputExecutor = direct
        run(7, callback, format)
        assertEquals(2, handler.actions.size)
        run(6, callback, codecError)
        assertEquals(BufferState.ERROR, buffer.state)
        assertEquals("codec broke", (handler.actions[2] as TaskError).message)
        // Kind 1 does not accept a null callback.
        assertThrows(NullPointerException::class.java) { run(1, direct, null) }
    }

    @Test
    fun observablesDeliverValuesAndTrackObservers() {
        val consumer = Consumer()
        // Kinds 3, 5, 27 and 23 each deliver one value, so consumer.values grows to 1, 2, 3, 4.
        run(3, mapOf(consumer to 1).entries.first(), Result(1))
        run(5, consumer, Result(2))
        run(27, mapOf(consumer to 1).entries.first(), ValueHolder(3))
        run(23, ResultHolder(ValueHolder(4)), consumer)
        val unset = ObservableSource(LiveValue(), null, null)
        // Kind 25 on an observable with no value delivers nothing. Kind 26 fails the callback's
        // future, and the message sits on the cause because get() wraps the failure.
        run(25, unset, consumer)
        val failed = CompletableCallback()
        run(26, unset, failed)
        assertEquals("Observable has not yet been initialized with a value.",
            assertThrows(Exception::class.java) { failed.future.get() }.cause!!.message)
        val set = ObservableSource(LiveValue(ValueHolder(5)), null, null)
        run(25, set, consumer)
        val done = CompletableCallback()
        run(26, set, done)
        assertEquals(5, done.future.get())
        assertEquals(4, (consumer.values[3]))
        // Only the set observable added a value, so the list is 1, 2, 3, 4, 5.
        assertEquals(5, consumer.values.size)

        val liveData = LiveValue(ValueHolder(6))
        val camera = LifecycleOwnerHolder(ObservableOwner(liveData))
        val observer = LiveDataObserver(consumer)
        // Kind 21 starts observing and at once delivers the current value 6, and kind 20 removes
        // the observer again.
        run(21, ObservableOwner(liveData), observer)
        assertEquals(6, consumer.values.last())
        run(20, camera, observer)
        assertFalse(liveData.hasObservers())

        val registry = ListenerRegistry().also { it.listeners[consumer] = direct }
        // Kind 4 removes the consumer from the registry's listeners.
        run(4, registry, consumer)
        assertTrue(registry.listeners.isEmpty())
        val sessions = session.SelectionHolder()
        sessions.entries[i0.SessionKey("a")] = 1
        sessions.entries[i0.SessionKey("b")] = 2
        // Kind 19 drops every entry whose key is in the given set, so only "b" remains.
        run(19, SessionHolder(sessions), setOf(i0.SessionKey("a")))
        assertEquals(listOf("b"), sessions.entries.keys.map { (it as i0.SessionKey).id })
    }

    @Test
    fun releaseBookkeepingAndSurfaceTermination() {
        val group = ObserverGroup()
        val a = LifecycleOwnerHolder(null)
        val b = LifecycleOwnerHolder(null)
        group.observers.addAll(listOf(a, b))
        group.completer = CompletableCallback()
        val future = group.completer.future
        // Kind 22 removes one observer. The completer finishes and is cleared only once the group
        // is empty.
        run(22, group, a)
        assertFalse(future.isDone)
        run(22, group, b)
        assertTrue(future.isDone)
        assertNull(group.completer)

        val ok = DeferrableSurface(CompletableCallback().future.also { it.set(null) })
        val active = DeferrableSurface.activeCount.get()
        // Terminating a surface whose future succeeded lowers the shared active count by one.
        run(24, ok, "stack")
        assertEquals(active - 1, DeferrableSurface.activeCount.get())
        val bad = DeferrableSurface(CompletableCallback().future.also { it.setException(RuntimeException("x")) })
        // If the future failed, termination throws instead of lowering the count.
        val e = assertThrows(IllegalArgumentException::class.java) { run(24, bad, "stack") }
        assertTrue(e.message!!.endsWith("terminated with unexpected exception."))
    }

    @Test
    fun scannerResultsAndErrorsGoOnlyToTheCurrentSession() {
        val events = ArrayList<Any?>()
        val sink = EventSink { method, payload -> events.add(method to payload) }
        // Error messages are formatted as code and message separated by a colon.
        val errors = ObservableSource(sink, "onError", ErrorFactory { code, message, _ -> "$code:$message" })
        val current = AtomicReference<ScanSession>()
        val owner = ObservableSource(sink, current, errors)
        val host = ScannerHost()
        // No session exists yet, so neither call reaches the sink.
        run(28, host, "lost")
        run(29, host, "lost")
        val session = ScanSession(owner).also { host.session = it; current.set(it) }
        run(28, host, "code")
        run(30, host, "bad frame")
        // Results go out as onResult, while frame errors carry the fixed code shown in the
        // expected string.
        assertEquals(listOf("onResult" to "code", "onError" to "MOBILE_SCANNER_BARCODE_ERROR:bad frame"), events)
        current.set(null)
        // A session that is no longer current, or one that is closed, gets nothing, so the sink
        // still holds two events.
        run(29, host, "stale")
        session.closed.set(true)
        run(29, host, "closed")
        assertEquals(2, events.size)
    }

    @Test
    fun pushIntentGoesToBackgroundIsolate() {
        val intent = Intent("push")
        val latch = CountDownLatch(1)
        // Kind 10 hands the intent to the background messaging isolate and counts the latch down.
        run(10, intent, latch)
        assertEquals(0, latch.count)
        assertTrue(FlutterFirebaseMessagingBackgroundService.isolate.handled.contains(intent))
    }
}
