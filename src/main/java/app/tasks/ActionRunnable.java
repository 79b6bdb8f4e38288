/*
 * Runs one of many small deferred actions, chosen by an integer kind, on two untyped objects cast
 * to the types that kind expects. Most kinds remove a listener, observer or request from a
 * collection, or hand a value to a consumer or completer. Encoder, capture-request and surface
 * kinds check state first, then either drop the event or pass it on. Several kinds post another
 * ActionRunnable of kind 8, 16 or 17 to an executor. The first step checks state on the calling
 * thread, and the second does the work on the target's executor.
 */
package app.tasks;

import app.dispatch2.ObservableSource;
import app.dispatch2.RunnableDispatcher;
import app.pipeline.PipelineHolder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;

import camera.Logs;
import camera.Checks;
import camera.ThreadChecker;

import session.SelectionHolder;

import eventsink.SinkWrapper;

import fa.ErrorFactory;
import fa.EventSink;
import fa.ScanSession;

import observables.Result;

import i0.CaptureError;
import i0.CapturedImage;
import i0.SessionKey;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

import ka.Completer;
import ka.ImageFileSaver;
import ka.MessageAction;

import n0.CaptureState;
import n0.ProcessingRequest;
import n0.RequestProcessor;
import n0.RequestRegistry;
import n0.ResultDispatch;

import o0.DeferrableSurface;
import o0.LifecycleOwnerHolder;
import o0.LiveDataObserver;
import o0.ObservableOwner;
import o0.ObserverGroup;
import o0.ResultConsumer;
import o0.ResultHolder;
import o0.SessionHolder;
import o0.ValueHolder;

import scanner.ScannerHost;

import output.OutputFileResults;

import completion.CompletableCallback;

public final class ActionRunnable implements Runnable {
    // Selects which deferred action run() performs on target and payload.
    public final int kind;

    /**
     * What target and payload must be depends on kind; run() casts them without checking, so a
     * mismatch fails with ClassCastException only when the action runs.
     */
    public final Object target;
    public final Object payload;

    /**
     * Stores the three values as given, with no validation; a wrong kind or argument type surfaces
     * later in run().
     */
    public ActionRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Any kind not listed below, including negatives and values above 28, falls to the default
        // branch, which treats target as a ScannerHost and payload as an error message.
        switch (this.kind) {
            case 0:
                MediaBuffer buffer = (MediaBuffer) this.target;
                Listener listener = (Listener) this.payload;
                buffer.listeners.remove(listener);
                return;
            case 1:
                final Executor executor = (Executor) this.target;
                final EncoderCallback callback = (EncoderCallback) this.payload;
                // Fails with NullPointerException on the calling thread before anything is posted,
                // rather than later on the executor.
                Objects.requireNonNull(callback);
                // The callback is wrapped as dispatcher kind 26 and posted to the given executor
                // instead of being run here.
                executor.execute(new RunnableDispatcher(26, callback));
                return;
            case 2:
                MediaBuffer buffer2 = (MediaBuffer) this.target;
                CompletableCallback callback2 = (CompletableCallback) this.payload;
                buffer2.pendingCallbacks.remove(callback2);
                return;
            case 3:
                Map.Entry entry = (Map.Entry) this.target;
                Result value = (Result) this.payload;
                ((ResultConsumer) entry.getKey()).onValue(value);
                return;
            case 4:
                ListenerRegistry listenerRegistry = (ListenerRegistry) this.target;
                ResultConsumer listener2 = (ResultConsumer) this.payload;
                Map map = listenerRegistry.listeners;
                // getClass() serves as a null check: a null listener throws NullPointerException
                // before the map is touched.
                listener2.getClass();
                map.remove(listener2);
                return;
            case 5:
                ((ResultConsumer) this.target).onValue((Result) this.payload);
                return;
            case 6:
                EncoderCallback callback3 = (EncoderCallback) this.target;
                MediaCodec.CodecException codecException = (MediaCodec.CodecException) this.payload;
                MediaBuffer mediaBuffer = callback3.buffer;
                // State ordinals 0, 7 and 8 ignore the codec error, 1 through 6 report it, and any
                // other ordinal throws; for example, ordinal 3 calls handleError(message, 1,
                // exception).
                switch (mediaBuffer.state.ordinal()) {
                    case 0:
                    case 7:
                    case 8:
                        return;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        mediaBuffer.handleError(codecException.getMessage(), 1, codecException);
                        return;
                    default:
                        throw new IllegalStateException("Unknown state: " + mediaBuffer.state);
                }
            case 7:
                EncoderCallback callback4 = (EncoderCallback) this.target;
                MediaFormat outputFormat = (MediaFormat) this.payload;
                // Once the codec has been reset, a late format change is only logged and never
                // reaches the output handler.
                if (callback4.codecReset) {
                    Logs.warn(callback4.buffer.tag, "Receives onOutputFormatChanged after codec is reset.");
                    return;
                }
                int ordinal = callback4.buffer.state.ordinal();
                // Ordinals 0, 7 and 8 drop the format change silently; 1 through 6 forward it, and
                // any other value throws.
                if (ordinal != 0 && ordinal != 7 && ordinal != 8) {
                    switch (ordinal) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            OutputHandler handler;
                            Executor executor2;
                            // The handler and its executor are read together under the buffer's
                            // lock, so they form a matching pair even if another thread swaps
                            // them.
                            synchronized (callback4.buffer.lock) {
                                handler = callback4.buffer.outputHandler;
                                executor2 = callback4.buffer.outputExecutor;
                            }
                            try {
                                // Re-posts as kind 8 so the handler receives the new format on its
                                // own executor, not on the codec callback thread.
                                executor2.execute(new ActionRunnable(8, handler, outputFormat));
                                return;
                            } catch (RejectedExecutionException e) {
                                Logs.errorWithCause(callback4.buffer.tag, "Unable to post to the supplied executor.", e);
                                return;
                            }
                        default:
                            throw new IllegalStateException("Unknown state: " + callback4.buffer.state);
                    }
                }
                return;
            case 8:
                OutputHandler outputHandler = (OutputHandler) this.target;
                MediaFormat mediaFormat = (MediaFormat) this.payload;
                // The format is wrapped as a kind-20 MessageAction before being handed to the
                // handler.
                outputHandler.dispatch(new MessageAction(20, mediaFormat));
                return;
            case 9:
                ((OutputHandler) this.target).onInput((InputEvent) this.payload);
                return;
            case 10:
                Intent intent = (Intent) this.target;
                CountDownLatch latch = (CountDownLatch) this.payload;
                // Forwards the intent and latch unchanged to the static background isolate.
                FlutterFirebaseMessagingBackgroundService.isolate.handleIntent(intent, latch);
                return;
            case 11:
                ProcessingRequest processingRequest = (ProcessingRequest) this.target;
                Bitmap bitmap = (Bitmap) this.payload;
                Logs.debug("ProcessingRequest", "onPostviewBitmapAvailable: request ID = " + processingRequest.requestId);
                CaptureState captureState = processingRequest.captureState;
                // Asserts the main thread, since the capture state is read and changed here
                // without a lock.
                ThreadChecker.checkMainThread();
                // For an aborted capture the postview bitmap is dropped; otherwise it goes to the
                // processor's executor as ResultDispatch mode 0.
                if (!captureState.aborted) {
                    RequestProcessor requestProcessor = captureState.processor;
                    requestProcessor.executor.execute(new ResultDispatch(requestProcessor, bitmap, 0));
                    return;
                }
                return;
            case 12:
                ProcessingRequest processingRequest2 = (ProcessingRequest) this.target;
                CapturedImage imageProxy = (CapturedImage) this.payload;
                Logs.debug("ProcessingRequest", "onFinalResult(ImageProxy): request ID = " + processingRequest2.requestId);
                CaptureState captureState2 = processingRequest2.captureState;
                ThreadChecker.checkMainThread();
                // An aborted capture closes the image here, because no consumer will receive it.
                if (captureState2.aborted) {
                    imageProxy.close();
                    return;
                }
                // Throws unless the capture future is already done, so a final result can never
                // arrive ahead of the capture callback.
                Checks.checkState("onImageCaptured() must be called before onFinalResult()", captureState2.capture.future.isDone());
                // The state is marked completed before the result is posted, so completion is
                // recorded even if dispatch is delayed.
                captureState2.markCompleted();
                RequestProcessor requestProcessor2 = captureState2.processor;
                // Mode 2 tells ResultDispatch that the payload is an in-memory image.
                requestProcessor2.executor.execute(new ResultDispatch(requestProcessor2, imageProxy, 2));
                return;
            case 13:
                ProcessingRequest processingRequest3 = (ProcessingRequest) this.target;
                OutputFileResults outputFileResults = (OutputFileResults) this.payload;
                Logs.debug("ProcessingRequest", "onFinalResult(OutputFileResults): request ID = " + processingRequest3.requestId);
                CaptureState captureState3 = processingRequest3.captureState;
                ThreadChecker.checkMainThread();
                // Unlike the image case, there is nothing to release when aborted, so the file
                // result is simply ignored.
                if (captureState3.aborted) {
                    return;
                }
                Checks.checkState("onImageCaptured() must be called before onFinalResult()", captureState3.capture.future.isDone());
                captureState3.markCompleted();
                RequestProcessor requestProcessor3 = captureState3.processor;
                // Hands off to kind 17, which runs on the processor's executor and saves the file.
                requestProcessor3.executor.execute(new ActionRunnable(17, requestProcessor3, outputFileResults));
                return;
            case 14:
                ProcessingRequest processingRequest4 = (ProcessingRequest) this.target;
                CaptureError captureError = (CaptureError) this.payload;
                // The failure is logged with its cause before the abort check, so it is recorded
                // even for aborted captures.
                Logs.warnWithCause("ProcessingRequest", "onProcessFailure: request ID = " + processingRequest4.requestId, captureError);
                CaptureState captureState4 = processingRequest4.captureState;
                ThreadChecker.checkMainThread();
                if (captureState4.aborted) {
                    return;
                }
                Checks.checkState("onImageCaptured() must be called before onFinalResult()", captureState4.capture.future.isDone());
                captureState4.markCompleted();
                ThreadChecker.checkMainThread();
                RequestProcessor requestProcessor4 = captureState4.processor;
                // Hands off to kind 16, which delivers the error to the processor's callback on
                // its executor.
                requestProcessor4.executor.execute(new ActionRunnable(16, requestProcessor4, captureError));
                return;
            case 15:
                RequestRegistry requestRegistry = (RequestRegistry) this.target;
                CaptureState request = (CaptureState) this.payload;
                requestRegistry.requests.remove(request);
                return;
            case 16:
                RequestProcessor requestProcessor5 = (RequestProcessor) this.target;
                CaptureError captureError2 = (CaptureError) this.payload;
                PipelineHolder pipelineHolder = requestProcessor5.callback;
                // With no callback set, the error cannot be delivered and an IllegalStateException
                // is thrown instead.
                if (pipelineHolder == null) {
                    throw new IllegalStateException("One and only one callback is allowed.");
                }
                pipelineHolder.onCaptureError(captureError2);
                return;
            case 17:
                RequestProcessor requestProcessor6 = (RequestProcessor) this.target;
                OutputFileResults outputFileResults2 = (OutputFileResults) this.payload;
                PipelineHolder pipelineHolder2 = requestProcessor6.callback;
                // Both must be non-null, though the output results are otherwise unused; the saved
                // path comes from the callback holder.
                Objects.requireNonNull(pipelineHolder2);
                Objects.requireNonNull(outputFileResults2);
                // Requires the holder's source to be a File and its callbacks a Completer; either
                // cast fails otherwise.
                ImageFileSaver.save(((File) pipelineHolder2.source).getAbsolutePath(), (Completer) pipelineHolder2.callbacks);
                return;
            case 18:
                SinkWrapper sinkWrapper = (SinkWrapper) this.target;
                Object obj = this.payload;
                ((SinkWrapper) sinkWrapper.delegate).send(obj);
                return;
            case 19:
                SessionHolder sessionHolder = (SessionHolder) this.target;
                Set<SessionKey> set = (Set) this.payload;
                SelectionHolder selectionHolder = sessionHolder.selectionHolder;
                // Must run on the main thread, and the holder's lock is also taken, since entries
                // may be read elsewhere under it.
                ThreadChecker.checkMainThread();
                synchronized (selectionHolder.lock) {
                    // Removes every entry whose key has the id of one of the given keys.
                    for (SessionKey sessionKey : set) {
                        // Matches are collected first and removed afterwards, so the map is not
                        // changed while its key set is being iterated. For example, given key id
                        // "a" and keys (a,1), (a,2) and (b,1), the first two are removed.
                        ArrayList<SessionKey> matchingKeys = new ArrayList<>();
                        for (Object key : selectionHolder.entries.keySet()) {
                            if (((SessionKey) key).id.equals(sessionKey.id)) {
                                matchingKeys.add((SessionKey) key);
                            }
                        }
                        for (SessionKey matchingKey : matchingKeys) {
                            selectionHolder.entries.remove(matchingKey);
                        }
                    }
                }
                return;
            case 20:
                LifecycleOwnerHolder lifecycleOwnerHolder = (LifecycleOwnerHolder) this.target;
                lifecycle.LiveValueObserver observer = (lifecycle.LiveValueObserver) this.payload;
                // Detaches the observer from the holder's live data.
                lifecycleOwnerHolder.getObservable().getLiveData().removeObserver(observer);
                return;
            case 21:
                ObservableOwner observableOwner = (ObservableOwner) this.target;
                LiveDataObserver liveDataObserver = (LiveDataObserver) this.payload;
                // Registers the observer with the owner's live data; this is the counterpart of
                // kind 20.
                observableOwner.getLiveData().observe(liveDataObserver);
                return;
            case 22:
                ObserverGroup observerGroup = (ObserverGroup) this.target;
                LifecycleOwnerHolder lifecycleOwnerHolder2 = (LifecycleOwnerHolder) this.payload;
                // The lock keeps the removal and the empty check atomic, so two removals cannot
                // both see an empty group.
                synchronized (observerGroup.lock) {
                    observerGroup.observers.remove(lifecycleOwnerHolder2);
                    // When the last observer leaves, the completer is finished with null, and both
                    // the completer and its future are dropped.
                    if (observerGroup.observers.isEmpty()) {
                        // getClass() serves as a null check, throwing NullPointerException if the
                        // completer is already gone.
                        observerGroup.completer.getClass();
                        observerGroup.completer.set(null);
                        observerGroup.completer = null;
                        observerGroup.future = null;
                    }
                }
                return;
            case 23:
                ResultHolder resultHolder = (ResultHolder) this.target;
                ResultConsumer resultConsumer = (ResultConsumer) this.payload;
                try {
                    // Declares the checked exceptions handled below.
                    if (false) {
                        throw (ExecutionException) null;
                    }
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    // Delivers the holder's stored value straight to the consumer; onError is used
                    // only when one of the caught exceptions occurs.
                    resultConsumer.onValue(resultHolder.result.value);
                    return;
                } catch (ExecutionException | InterruptedException e) {
                    resultConsumer.onError(e);
                    return;
                }
            case 24:
                DeferrableSurface deferrableSurface = (DeferrableSurface) this.target;
                String stack = (String) this.payload;
                try {
                    // Blocks the running thread until the surface's termination future finishes.
                    deferrableSurface.terminationFuture.get();
                    // On normal termination the active count drops by one, and both counts are
                    // logged.
                    deferrableSurface.logCounts(DeferrableSurface.activeCount.decrementAndGet(), DeferrableSurface.totalCount.get(), "Surface terminated");
                    return;
                } catch (Exception e) {
                    // The stack text captured when this task was built is logged, to show where
                    // the surface was created.
                    Logs.error("DeferrableSurface", "Unexpected surface termination for " + deferrableSurface + "\nStack Trace:\n" + stack);
                    synchronized (deferrableSurface.lock) {
                        // The closed flag and use count are read under the surface's lock, so the
                        // exception message shows a consistent snapshot, such as "[closed: true,
                        // use_count: 0]".
                        throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", deferrableSurface, deferrableSurface.closed, Integer.valueOf(deferrableSurface.useCount)), e);
                    }
                }
            case 25:
                ObservableSource source = (ObservableSource) this.target;
                ResultConsumer callbacks = (ResultConsumer) this.payload;
                ValueHolder valueHolder = (ValueHolder) ((lifecycle.LiveValue) source.first).getValue();
                // If the live value has not been set yet, the consumer is not called at all,
                // unlike kind 26, which reports a failure.
                if (valueHolder != null) {
                    callbacks.onValue(valueHolder.value);
                    return;
                }
                return;
            case 26:
                ObservableSource observableSources = (ObservableSource) this.target;
                CompletableCallback callback5 = (CompletableCallback) this.payload;
                ValueHolder valueHolder2 = (ValueHolder) ((lifecycle.LiveValue) observableSources.first).getValue();
                if (valueHolder2 == null) {
                    // An uninitialized value fails the callback with IllegalStateException instead
                    // of leaving it pending.
                    callback5.fail(new IllegalStateException("Observable has not yet been initialized with a value."));
                    return;
                } else {
                    callback5.complete(valueHolder2.value);
                    return;
                }
            case 27:
                Map.Entry valueAndCallback = (Map.Entry) this.target;
                ValueHolder oneshotValue = (ValueHolder) this.payload;
                ((ResultConsumer) valueAndCallback.getKey()).onValue(oneshotValue.value);
                return;
            case 28:
                ScannerHost host = (ScannerHost) this.target;
                Object result = this.payload;
                ScanSession scanner = (ScanSession) host.session;
                // With no active session, the scan result is dropped.
                if (scanner != null) {
                    scanner.onResult(result);
                    return;
                }
                return;
            default:
                // Reached by every kind not matched above, and expects a scanner error message.
                ScannerHost host4 = (ScannerHost) this.target;
                String errorMessage = (String) this.payload;
                ScanSession scanner4 = (ScanSession) host4.session;
                if (scanner4 != null) {
                    ObservableSource wrapper = scanner4.owner;
                    // The error is reported only if this session is not closed and is still the
                    // one stored in its owner's reference; errors from a closed or replaced
                    // session are dropped.
                    if (!scanner4.closed.get() && ((AtomicReference) wrapper.second).get() == scanner4) {
                        ObservableSource errorChannel = (ObservableSource) wrapper.third;
                        EventSink sink = (EventSink) errorChannel.first;
                        String method = (String) errorChannel.second;
                        ErrorFactory errorFactory = (ErrorFactory) errorChannel.third;
                        // Emits on the channel's sink under its method name, with the error built
                        // from a fixed code, the message and no details.
                        sink.emit(method, errorFactory.create("MOBILE_SCANNER_BARCODE_ERROR", errorMessage, null));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
