/*
 * Runs one small task chosen by kind, treating first and second as that task's two inputs. Each
 * run casts both inputs to the types its branch expects, so a mismatched pair throws
 * ClassCastException before any work is done. The instance holds no state beyond its three
 * constructor values, so running it again repeats the same task on the same objects. Several
 * branches hand their outcome to a completer, promise or callback instead of returning it. A kind
 * outside the listed constants falls to the last branch, which reports a print job error.
 */
package app.dispatch

import activity.BackPressedCallback
import activity.ComponentHost
import android.graphics.Typeface
import android.os.Process
import android.os.StrictMode
import android.print.PrintJob
import android.print.PrintJobInfo
import android.util.Log
import android.view.View
import fragment.FragmentHostActivity
import audio.AudioSource
import audio.AudioSourceException
import audio.AudioSourceState
import audio.AudioSourceTask
import audio.AudioSourceTimer
import capture.Completer
import capture.ImageFileSaver
import completion.CompletableCallback
import core.CameraController
import core.ClosableHandle
import core.ReleasableGroup
import core.ServiceBinder
import core.SessionSink
import core.ShutdownExecutor
import deferred.PendingValue
import deferred.ProvidingValue
import fonts.TypefaceHolder
import futures.RequestHandle
import items.ItemCollection
import java.util.HashSet
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Future
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import jobs.Scopes
import camera.Logs
import app.tasks.MediaBuffer
import app.tasks.MediaSink
import output.OutputResult
import pipe.ScopedRef
import presence.CameraSource
import printing.JobWaiter
import app.dispatch2.ResultProvider
import app.bridge.ValueRegistry
import resources.Resource
import serial.ConsumerRunnable
import serial.ViewHolder
import session.CameraBinding
import session.ConnectionRegistry
import session.ListenerSet
import session.SurfaceEntry
import suppliers.ValueSupplier
import tasks.Registration
import tasks.ResultCallback
import threading.FutureResult
import threading.ThreadConfig
import video.AudioErrorConsumer
import video.CameraSession
import video.PendingStop
import video.RecorderHolder
import video.RecordingEntry
import video.RecordingSession
import video.SessionEvent
import video.VideoRecorder
import video.VideoSourceState

/**
 * Runs one of several small tasks, selected by [kind], on [first] and [second].
 */
class TaskDispatcher(
    val kind: Int,
    val first: Any?,
    val second: Any?,
)  : Runnable {

    /**
     * Values accepted in kind; run() matches them in order, and any other value reaches its else
     * branch rather than failing.
     */
    companion object {
        const val KIND_STAMP_VIEW_TAGS = 0
        const val KIND_PROVIDE_RESULT = 1
        const val KIND_ENQUEUE_RUNNABLE = 2
        const val KIND_CANCEL_SCOPES = 3
        const val KIND_HOOK_BACK_PRESSED_CALLBACK = 4
        const val KIND_COLLECT_ITEMS = 5
        const val KIND_VIDEO_SOURCE_STATE = 6
        const val KIND_EXECUTE = 7
        const val KIND_RECORDING_EVENT = 8
        const val KIND_REFRESH_CURRENT_SURFACE = 9
        const val KIND_REMOVE_RECORDING_ENTRY = 10
        const val KIND_UNREGISTER_REGISTRATION = 11
        const val KIND_STOP_CAMERA_CONTROLLER = 12
        const val KIND_RELEASE_GROUPS = 13
        const val KIND_UNREGISTER_HANDLE = 14
        const val KIND_BIND_SESSION_SINK = 15
        const val KIND_AUDIO_SOURCE_ERROR = 16
        const val KIND_SET_AUDIO_SINK = 17
        const val KIND_RELEASE_AUDIO_SOURCE = 18
        const val KIND_COPY_AUDIO_TIMESTAMP = 19
        const val KIND_APPLY_TYPEFACE = 20
        const val KIND_PROVIDE_VALUE = 21
        const val KIND_ADD_PENDING_SUPPLIER = 22
        const val KIND_RUN_SERIAL_TASK = 23
        const val KIND_RUN_WITH_THREAD_CONFIG = 24
        const val KIND_CALL_INTO_FUTURE = 25
        const val KIND_SAVE_CAPTURED_OUTPUT = 26
        const val KIND_RELEASE_NAMED_ENTRY = 27
        const val KIND_PRINT_JOB_STATE = 28

    }


    /**
     * Every branch reads first and second through casts, so the pair must match the kind or a
     * ClassCastException is thrown from here.
     */
    override fun run() {
        when (kind) {
            // The two tag passes are independent: a key equal to View.NO_ID skips only its own
            // pass, so a holder with both keys set to NO_ID changes nothing.
            KIND_STAMP_VIEW_TAGS -> {
                val info = first as ViewTagHolder
                val views = second as Array<View>
                if (info.startTagKey != View.NO_ID) {
                    for (view in views) {
                        // Each view gets its own System.nanoTime() reading, so views later in the
                        // array carry slightly larger stamps.
                        view.setTag(info.startTagKey, System.nanoTime())
                    }
                }
                if (info.endTagKey != View.NO_ID) {
                    for (view in views) {
                        view.setTag(info.endTagKey, null)
                    }
                }
            }

            // Only Exception subclasses thrown by provide() reach the completer; an Error escapes
            // run() and leaves the completer unset.
            KIND_PROVIDE_RESULT -> {
                val provider = first as ResultProvider
                val completer = second as ResultCallback
                try {
                    completer.setResult(provider.provide())
                } catch (e: Exception) {
                    completer.setException(e)
                }
            }

            KIND_ENQUEUE_RUNNABLE -> {
                val owner = first as lifecycle.DispatchQueue
                val runnable = second as Runnable
                // offer returns false when the queue is full. That is raised as an error rather
                // than dropping the runnable. owner.drainQueue() runs only after a successful enqueue.
                if (!owner.queue.offer(runnable)) throw IllegalStateException("cannot enqueue any more runnables")
                owner.drainQueue()
            }

            KIND_CANCEL_SCOPES -> {
                val firstScope = first as Ref.ObjectRef<*>
                val secondScope = second as Ref.ObjectRef<*>
                // The scopes are cancelled in order; if the first element is null or not a
                // CoroutineScope the cast throws and the second scope is never cancelled.
                Scopes.cancel(firstScope.element as CoroutineScope)
                Scopes.cancel(secondScope.element as CoroutineScope)
            }

            KIND_HOOK_BACK_PRESSED_CALLBACK -> {
                // The activity is used through its ComponentHost type, whose lifecycle receives
                // the observer that ties the callback to the host.
                val host: ComponentHost = first as FragmentHostActivity
                val callback = second as BackPressedCallback
                host.lifecycle.addObserver(lifecycle.BackPressedCallbackObserver(1, callback, host))
            }

            KIND_COLLECT_ITEMS -> {
                // A null collection leaves the set empty; duplicate items collapse into one entry
                // because the set is a HashSet.
                val collection = first as ItemCollection?
                val items: MutableSet<Any?> = HashSet()
                if (collection != null) {
                    items.addAll(collection.items)
                }
            }

            KIND_VIDEO_SOURCE_STATE -> {
                val videoRecorder = first as VideoRecorder
                val currentSourceState = second as VideoSourceState?
                val sourceState = videoRecorder.videoSourceState
                // The old state is read before the new one is stored, so the comparison below sees
                // the real transition and the recorder always ends up holding the new state.
                videoRecorder.videoSourceState = currentSourceState
                if (sourceState != currentSourceState) {
                    Logs.debug("Recorder", "Video source has transitioned to state: $currentSourceState")
                    when (currentSourceState) {
                        // With no active recording the recorder can be reset at once; otherwise it
                        // only records that the source went inactive and asks the in-progress
                        // recording to stop.
                        VideoSourceState.INACTIVE -> {
                            if (videoRecorder.activeRecording == null) {
                                val pendingStop: PendingStop? = videoRecorder.pendingStop
                                if (pendingStop != null) {
                                    // The cancelled flag is set before the future is touched, so a
                                    // pending stop is cancelled at most once, yet the recorder's
                                    // reference to it is cleared either way.
                                    if (!pendingStop.cancelled) {
                                        pendingStop.cancelled = true
                                        val future: Future<*>? = pendingStop.future
                                        if (future != null) {
                                            // Passing false lets a stop that is already running
                                            // finish without being interrupted.
                                            future.cancel(false)
                                            pendingStop.future = null
                                        }
                                    }
                                    videoRecorder.pendingStop = null
                                }
                                videoRecorder.reset(false)
                            } else {
                                // The flag lets later code know the source went inactive while a
                                // recording was still live.
                                videoRecorder.sourceInactivePending = true
                                val pendingRecording = videoRecorder.inProgressRecording
                                // A recording that is already finalized is left alone, so
                                // stopRecording is not called twice for it.
                                if (pendingRecording != null && !pendingRecording.finalized) {
                                    videoRecorder.stopRecording(pendingRecording, 4, null)
                                }
                            }
                        }

                        VideoSourceState.ACTIVE_NON_STREAMING -> {
                            val timeoutStopFuture: Future<*>? = videoRecorder.timeoutStopFuture
                            // cancel returns false when the timeout stop already ran or was
                            // cancelled; the buffer is released only when this call actually
                            // prevented it.
                            if (timeoutStopFuture != null && timeoutStopFuture.cancel(false)) {
                                val mediaBuffer: MediaBuffer? = videoRecorder.mediaBuffer
                                if (mediaBuffer != null) {
                                    VideoRecorder.releaseBuffer(mediaBuffer)
                                }
                            }
                        }

                        else -> {}
                    }
                } else {
                    // A repeated state is logged only, so no reset, stop or buffer release is
                    // triggered.
                    Logs.debug("Recorder", "Video source transitions to the same state: $currentSourceState")
                }
            }

            KIND_EXECUTE -> {
                val executor = first as Executor
                val runnable = second as Runnable
                // The runnable runs on the executor's thread, so anything it throws is not seen by
                // this run().
                executor.execute(runnable)
            }

            KIND_RECORDING_EVENT -> {
                val session = first as RecordingSession
                val event = second as SessionEvent
                session.eventListener.accept(event)
            }

            KIND_REFRESH_CURRENT_SURFACE -> {
                val controller = first as CameraSession
                val surface = second as SurfaceEntry
                val currentSurface = controller.currentSurface
                // The comparison is by identity; an entry that has since been replaced as the
                // current surface causes no refresh.
                if (surface === currentSurface) {
                    controller.refresh()
                }
            }

            KIND_REMOVE_RECORDING_ENTRY -> {
                val recordingEntry = first as RecordingEntry
                val cameraBinding: ListenerSet = second as CameraBinding
                // The entry is removed from both the configured list and the active set so neither
                // keeps a stale reference.
                cameraBinding.config.entries.remove(recordingEntry)
                cameraBinding.activeEntries.remove(recordingEntry)
            }

            KIND_UNREGISTER_REGISTRATION -> {
                val registration = first as Registration
                val registry = second as ConnectionRegistry
                // The registry decides what happens for a registration it does not hold.
                registry.unregister(registration)
            }

            KIND_STOP_CAMERA_CONTROLLER -> {
                val controller = first as CameraController
                val completer = second as CompletableCallback
                val cameraSource: CameraSource = controller.cameraSource
                // getAndSet makes the source teardown happen once; a second stop skips straight to
                // the thread shutdown and completion steps.
                if (!cameraSource.stopped.getAndSet(true)) {
                    val sessionState = cameraSource.stateTracker
                    // The tracker is marked inactive before its lock is taken, then its current
                    // value, count and pending list are cleared together under that lock.
                    sessionState.active = false
                    synchronized(sessionState.lock) {
                        sessionState.current = null
                        sessionState.count = 0
                        sessionState.pending.clear()
                    }
                    val cameraIdFlow = cameraSource.idFlow
                    Log.i("PipePresenceSrc", "Stopping camera ID flow collection.")
                    // compareAndSet lets only the caller that sees collecting as true cancel and
                    // clear the collect job.
                    if (cameraIdFlow.collecting.compareAndSet(true, false)) {
                        val job: Job? = cameraIdFlow.collectJob
                        job?.cancel(null)
                        cameraIdFlow.collectJob = null
                    }
                    val idResourceHolder = cameraSource.pipeLazy
                    // Checking isInitialized avoids creating the lazy value just to release it.
                    if (idResourceHolder.isInitialized()) {
                        val cameraResource = idResourceHolder.getValue() as ScopedRef
                        synchronized(cameraResource.lock) {
                            // Releasing an already closed ref throws, so the resource is released
                            // and marked closed once, both under its lock.
                            if (cameraResource.closed) {
                                throw IllegalStateException("Check failed.")
                            }
                            (cameraResource.graph.resourceRef.get() as Resource).release()
                            cameraResource.closed = true
                        }
                    }
                }
                // Without a handler thread the executor is not touched; with one, a
                // ShutdownExecutor delegate is shut down under its lock before the thread quits.
                if (controller.handlerThread != null) {
                    val cbExecutor: Executor = controller.executor
                    if (cbExecutor is ShutdownExecutor) {
                        synchronized(cbExecutor.lock) {
                            if (!cbExecutor.delegate.isShutdown) {
                                cbExecutor.delegate.shutdown()
                            }
                        }
                    }
                    controller.handlerThread.quit()
                }
                // The completer is set only after every step above succeeds; an exception earlier
                // leaves it unresolved.
                completer.set(null)
            }

            KIND_RELEASE_GROUPS -> {
                val firstGroup = first as ReleasableGroup
                val secondGroup = second as ReleasableGroup?
                firstGroup.release()
                secondGroup?.release()
            }

            KIND_UNREGISTER_HANDLE -> {
                val registration = first as ClosableHandle
                val registry = second as ConnectionRegistry
                // Same as the registration case, but the registry receives a ClosableHandle.
                registry.unregister(registration)
            }

            KIND_BIND_SESSION_SINK -> {
                val binder = first as ServiceBinder
                val sink = second as SessionSink
                binder.bind(sink)
            }

            KIND_AUDIO_SOURCE_ERROR -> {
                val recorderHolder = first as RecorderHolder
                val cause = second as Throwable
                // Every error is logged, but only AudioSourceException reaches the error listener;
                // other throwables stop here.
                Logs.error("Recorder", "Error occurred after audio source started.", cause)
                if (cause is AudioSourceException) {
                    val audioSourceErrorListener =
                        recorderHolder.errorListener as AudioErrorConsumer
                    audioSourceErrorListener.accept(cause)
                }
            }


            KIND_SET_AUDIO_SINK -> {
                val source = first as AudioSource
                val sink = second as MediaSink
                // Ordinals 0 and 1 accept a new sink, replacing it only when a different instance
                // is given; ordinal 2 throws AssertionError; any higher ordinal is ignored.
                when (source.state.ordinal) {
                    0, 1 -> {
                        if (source.sink !== sink) source.setSink(sink)
                    }

                    2 -> {
                        throw AssertionError("AudioSource is released")
                    }

                    else -> {

                    }
                }
            }

            KIND_RELEASE_AUDIO_SOURCE -> {
                val source = first as AudioSource
                val promise = second as CompletableCallback
                try {
                    // Only ordinals 0 and 1 perform the teardown; any other ordinal skips it but
                    // still resolves the promise with null.
                    when (source.state.ordinal) {
                        0, 1 -> {
                            // The sink is detached first so nothing more is delivered to it during
                            // teardown.
                            source.setSink(null)
                            // The returned previous value is ignored; this only forces the closed
                            // flag to true.
                            source.controller.closed.getAndSet(true)
                            val timer: AudioSourceTimer = source.timer
                            // getAndSet ensures the timer task is submitted once even if release
                            // runs repeatedly.
                            if (!timer.stopped.getAndSet(true)) {
                                timer.executor.execute(AudioSourceTask(timer, 3))
                            }
                            source.releaseResources()
                            source.setState(AudioSourceState.RELEASED)
                        }

                        else -> {

                        }
                    }
                    promise.set(null)
                } catch (t: Throwable) {
                    // Any Throwable, Errors included, is routed to the promise instead of escaping
                    // run().
                    promise.setException(t)
                }
            }

            KIND_COPY_AUDIO_TIMESTAMP -> {
                val source = first as AudioSource
                val recorderHolder = second as RecorderHolder

                // The source's last timestamp is copied onto the recorder, which must be a
                // VideoRecorder or the cast throws.
                val audioTimestamp = source.lastTimestamp
                (recorderHolder.recorder as VideoRecorder).audioTimestamp =
                    audioTimestamp
            }

            KIND_APPLY_TYPEFACE -> {
                val info = first as TypefaceHolder
                val typeface = second as Typeface
                info.setTypeface(typeface)
            }

            KIND_PROVIDE_VALUE -> {
                val info = first as ProvidingValue
                val value = second as ValueSupplier
                // The state is compared by identity with the UNSET sentinel, so any second provide
                // throws here before the lock is taken.
                if (info.state !== ProvidingValue.UNSET) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // Clearing the provider and storing the state inside one synchronized block keeps
                // other code that locks info from seeing only half of the change.
                synchronized(info) {
                    info.provider = null
                    info.state = value
                }
            }

            KIND_ADD_PENDING_SUPPLIER -> {
                // The work is in addPending(), which reads first and second itself.
                addPending()
            }


            KIND_RUN_SERIAL_TASK -> {
                val consumer = first as ConsumerRunnable
                val source = second  as Runnable
                try {
                    source.run()
                } finally {
                    // finish() runs whether or not the task throws, and the task's exception still
                    // propagates after it.
                    consumer.finish()
                }
            }



            KIND_RUN_WITH_THREAD_CONFIG -> {
                val policy = first as ThreadConfig
                val source = second as Runnable
                // The priority and StrictMode policy are applied to the current thread and stay in
                // force after the runnable returns; a null policy leaves the thread's existing
                // StrictMode policy.
                Process.setThreadPriority(policy.priority)
                policy.policy?.let { StrictMode.setThreadPolicy(it) }

                source.run()
            }

            KIND_CALL_INTO_FUTURE -> {
                val callable = first as Callable<*>
                val holder = second as ViewHolder
                // The holder's result must be a FutureResult; only Exception subclasses from
                // call() are routed into it, so an Error escapes.
                val result = holder.result as FutureResult
                try {
                    val loaded = callable.call()
                    result.set(loaded)
                } catch (exception: Exception) {
                    result.setException(exception)
                }
            }
            KIND_SAVE_CAPTURED_OUTPUT -> {
                val future = first as RequestHandle
                val completer = second  as Completer
                try {
                    // get() blocks until the request finishes; interruption and execution failures
                    // go to onError, while any other exception, such as a cancellation, propagates
                    // out of run().
                    ImageFileSaver.onSaved(future.get() as OutputResult, completer)
                } catch (e: InterruptedException) {
                    ImageFileSaver.onError(e, completer)
                } catch (e: ExecutionException) {
                    ImageFileSaver.onError(e, completer)
                }
            }
            KIND_RELEASE_NAMED_ENTRY -> {
                val name = first as String
                val completer = second as ResultCallback
                try {
                    // If lookup returns null, the !! throws NullPointerException, which reaches
                    // the generic handler and is set as the completer's exception; only an
                    // IllegalStateException from lookup or release yields a null result.
                    val releasable = ValueRegistry.lookup(name)
                    releasable!!.release()
                    completer.setResult(null)
                } catch (exception: IllegalStateException) {
                    // A missing entry counts as already released.
                    completer.setResult(null)
                } catch (exception: Exception) {
                    completer.setException(exception)
                }
            }

            KIND_PRINT_JOB_STATE -> {
                val info = first as JobWaiter
                // arguments[0] is cleared only when the job reaches a terminal state; for example
                // STATE_STARTED leaves it and the callback untouched.
                val arguments = second as BooleanArray
                val future = info.callback

                val printJob: PrintJob? = info.printJob
                // A missing print job counts as failed.
                val jobState = if (printJob == null) PrintJobInfo.STATE_FAILED else printJob.info.state
                if (jobState == PrintJobInfo.STATE_COMPLETED) {
                    // Completed jobs report success; canceled and failed jobs report failure, and
                    // only a failure carries a message.
                    future.complete(info, true, null)
                    arguments[0] = false
                } else if (jobState == PrintJobInfo.STATE_CANCELED) {
                    future.complete(info, false, null)
                    arguments[0] = false
                } else if (jobState == PrintJobInfo.STATE_FAILED) {
                    future.complete(info, false, "Unable to print")
                    arguments[0] = false
                }
            }
            else -> {
                // Any kind not matched above lands here and reports a print error; success is true
                // only when a print job exists and says it is completed.
                val info = first  as JobWaiter
                val error = second as Exception
                val future = info.callback
                val printJob: PrintJob? = info.printJob
                val completed = printJob != null && printJob.isCompleted
                future.complete(
                    info,
                    completed,
                    error.message
                )
            }
        }
    }

    /**
     * Under the pending value's monitor, a supplier is queued while nothing is resolved; once
     * resolved, it is read immediately and its value appended, with get() running while the lock
     * is held.
     */
    private fun addPending() {
        val pending = first as PendingValue
        val supplier = second as ValueSupplier
        synchronized(pending) {
            if (pending.resolved == null) {
                pending.pendingSuppliers.add(supplier)
            } else {
                pending.resolved!!.add(supplier.get())
            }
        }
    }
}
