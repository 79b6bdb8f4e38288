/*
 * Runs one of many small deferred jobs behind a single Runnable. The integer kind picks a branch
 * in run(), and that branch casts target to the type it expects and acts on it. The jobs include
 * flushing a queue into shared preferences, sending process-wide pause and stop events, loading
 * emoji font metadata for a callback, shutting down executors and a handler thread, recreating an
 * activity, stopping or restarting audio reading, polling a job through the main thread, and
 * marking a capture as started. A kind paired with the wrong target type fails only when run()
 * executes, with a cast exception.
 */
package app.dispatch2

import activityhost.DeferredHost
import activityhost.PendingRunnable
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Trace
import android.util.Log
import androidx.lifecycle.Lifecycle
import lifecycle.ProcessLifecycleOwner
import app.dispatch.PreferencesWriter
import app.dispatch.TaskDispatcher
import app.tasks.ProcessingStepHolder
import audio.AudioSource
import audio.AudioSourceState
import audiotasks.AudioSourceHolder
import camera.FontFileReader
import camera.Logs
import camera.MetadataParser
import camera.ThreadChecker
import camera.TraceSection
import cameraimpl.CompleterHolder
import capture.CameraController
import capture.CaptureProcessor
import captures.CaptureEvent
import cleanup.UnregisterCallbacksTask
import com.google.firebase.messaging.FirebaseMessaging
import completion.CompletableCallback
import coroutines.cancelScope
import coroutines.runBlockingTask
import app.emoji.FontMetadataLoader
import fonts.FontFetchResult
import handles.TaskHandle
import holders.TaskHolder
import java.nio.MappedByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import jobs.JobWaiter
import com.google.firebase.events.Event
import n0.ProcessingRequest
import recreation.ActivityLifecycleCallbacks
import recreation.ActivityRecreateHelper
import runnables.RecreatingTokenTask
import scopes.ScopeOwner
import scopes.ScopedSession
import scopes.SuspendTask
import selection.SelectionHolder
import selection.SelectionItem
import selection.SelectionKey
import selection.SelectionManager
import sinks.SinkWrapper
import typefaces.TypefaceSupport
import video.CameraSession
import video.PendingStop
import video.RecorderHolder
import workers.TaskHolderRunnable

class RunnableDispatcher : Runnable {
    /**
     * Selects the branch in run(). Values 0 to 28 have their own cases, and any other value falls
     * through to the else branch.
     */
    val kind: Int
    /**
     * Nearly every branch casts this with as, so a null or mismatched target throws when run()
     * executes. Kind 20 is the exception, because it never reads target.
     */
    val target: Any?

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * flag is ignored. This constructor always yields kind 20, whose branch does nothing, so
     * running the result has no effect.
     */
    constructor(holder: RecorderHolder, flag: Boolean) {
        this.kind = 20
        this.target = holder
    }

    /**
     * marker is ignored. Kind 22 reads only the entry's key.
     */
    constructor(entry: Map.Entry<*, *>, marker: Event<*>) {
        this.kind = 22
        this.target = entry
    }

    public override fun run() {
        when (kind) {
            0 -> {
                // Every queued item is followed by the separator, so items a and b with separator
                // ";" are stored as "a;b;", with a trailing separator. Holding the queue's lock
                // keeps the iteration from racing with changes to the queue.
                val writer = (target as PreferencesWriter)
                synchronized(writer.queue) {
                    val editor = writer.preferences.edit()
                    val key = writer.key
                    val builder = StringBuilder()
                    for (item in writer.queue) {
                        builder.append(item)
                        builder.append(writer.separator)
                    }
                    editor.putString(key, builder.toString()).apply()
                }
            }

            1 -> {
                val intentTimeoutHandler = (target as IntentTimeoutHandler)
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: " + intentTimeoutHandler.intent.action + " finishing."
                )
                // Completes with null after the warning, so whoever waits on the completer stops
                // waiting even though the intent was not finished.
                intentTimeoutHandler.completer.complete(null)
            }

            2 -> {
                val owner = (target as ProcessLifecycleOwner)
                val registry = owner.registry
                // ON_PAUSE goes out only when no activity is resumed. pauseSent is set first,
                // which lets the stop check below see it.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                // ON_STOP is sent only once pauseSent is set, so it never goes out ahead of the pause path
                // above.
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    // stopSent is recorded only after ON_STOP has been dispatched.
                    owner.stopSent = true
                }
            }

            3 -> {
                cancelScope((target as ScopeOwner).scope)
            }

            4 -> {
                cancelScope((target as ScopedSession).scope)
            }

            5 -> {
                val loader = (target as FontMetadataLoader)
                // Returns without fetching if the callback is already null, so a loader whose
                // callback was cleared does no work.
                synchronized(loader.lock) {
                    if (loader.callback == null) {
                        return
                    }
                }
                try {
                    val result: FontFetchResult = loader.fetchFont()
                    val resultCode: Int = result.resultCode
                    if (resultCode == 2) {
                        // Only takes the lock briefly before the result check below.
                        synchronized(loader.lock) {
                        }
                    }
                    // Any non-zero code becomes an exception. The catch below turns it into
                    // onFailed and cleanUp.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. (" + resultCode + ")")
                    }

                    // Three trace sections nest here. Each one is ended in a finally block, so
                    // begin and end stay paired even when typeface creation or parsing throws.
                    Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                    val metadataRepo: EmojiMetadataRepo = try {
                        val context: Context = loader.context
                        val fontInfos: Array<FontFetchResult> = arrayOf(result)
                        // This begin is closed by the Trace.endSection in the finally just below.
                        TraceSection.begin("TypefaceCompat.createFromFontInfo")
                        val typeface: Typeface? = try {
                            TypefaceSupport.impl.createFromFontInfo(context, fontInfos, 0)
                        } finally {
                            Trace.endSection()
                        }

                        val buffer: MappedByteBuffer? = FontFileReader.mapFile(loader.context, result.uri)
                        // Both the mapped font file and the typeface must exist. If either is
                        // null, the load fails through the catch block.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        Trace.beginSection("EmojiCompat.MetadataRepo.create")
                        try {
                            EmojiMetadataRepo(typeface, MetadataParser.parse(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }

                    // The callback is read again under the lock because it may have been cleared
                    // during the fetch. The ?. call skips notification in that case.
                    synchronized(loader.lock) {
                        loader.callback?.onLoaded(metadataRepo)
                    }

                    loader.cleanUp()
                } catch (t: Throwable) {
                    synchronized(loader.lock) {
                        loader.callback?.onFailed(t)
                    }

                    loader.cleanUp()
                }
            }

            6 -> {
                val executors = (target as ArrayList<*>)
                // All executors are told to stop before any wait begins, so they shut down side by
                // side. The worst total wait is one second per executor, for example three seconds
                // for three executors.
                for (index in 0 until executors.size) {
                    (executors[index] as ExecutorService).shutdownNow()
                }
                for (index in 0 until executors.size) {
                    (executors[index] as ExecutorService).awaitTermination(1L, TimeUnit.SECONDS)
                }
            }

            7 -> {
                val handlerThread = (target as HandlerThread)
                handlerThread.quit()
                // Waits at most 1000 ms, so the thread may still be alive when this returns.
                handlerThread.join(1000L)
            }

            8 -> {
                val executorService = (target as ExecutorService)
                executorService.shutdownNow()
                // Interrupts running tasks, then waits at most one second for them to end.
                executorService.awaitTermination(1L, TimeUnit.SECONDS)
            }

            9 -> {
                val pendingRunnable = (target as PendingRunnable)
                val runnable = pendingRunnable.runnable
                // The runnable is cleared after a normal run, so a second run() call on the same
                // holder does nothing.
                if (runnable != null) {
                    runnable.run()
                    pendingRunnable.runnable = null
                }
            }

            10 -> {
                DeferredHost.runDeferred(target as DeferredHost)
            }

            11 -> {
                val selectionHolder = (target as SelectionHolder)
                // Nothing happens without a session. Otherwise the holder is refreshed before its
                // items are updated.
                if (selectionHolder.session != null) {
                    selectionHolder.refresh()
                    val manager = selectionHolder.manager as SelectionManager
                    val keys = selectionHolder.keys as HashSet<*>?
                    synchronized(manager.lock) {
                        // A null key set means every item in the manager is updated. Otherwise
                        // only the listed keys that are still present are updated.
                        for (item in (keys ?: manager.items.keys)) {
                            val key = item as SelectionKey
                            if (manager.items.containsKey(key)) {
                                manager.update(manager.items.get(key) as SelectionItem)
                            }
                        }
                    }
                }
            }

            12 -> {
                val recorderHolder = (target as RecorderHolder)
                val pendingStop = recorderHolder.pendingStop as PendingStop
                // Retries only while the stop has not completed. A TaskRunnable built with 6 is
                // attached to the recorder's pending future and runs on the recorder's executor.
                if (!pendingStop.completed) {
                    Logs.debug(
                        "Recorder",
                        "Retry setupVideo #" + pendingStop.retryCount
                    )
                    val recorder = pendingStop.recorder
                    recorder.pendingFuture().addListener(
                        TaskRunnable(
                            pendingStop,
                            pendingStop.surfaceRequest,
                            pendingStop.timebase,
                            6
                        ), recorder.executor
                    )
                }
            }

            13 -> {
                (target as CameraSession).execute()
            }

            14 -> {
                ((target as CompleterHolder).completer as CompletableCallback).complete(null)
            }

            15 -> {
                val activity = (target as Activity)
                // Does nothing for an activity that is already finishing.
                if (!activity.isFinishing) {
                    val handler = ActivityRecreateHelper.mainHandler
                    val method = ActivityRecreateHelper.relaunchMethod
                    val sdkInt = Build.VERSION.SDK_INT
                    if (sdkInt >= 28) {
                        activity.recreate()
                    } else {
                        // On 26 and 27 the relaunch method must be present, and below 28 at least
                        // one perform-stop method must be present. If these checks fail, the code
                        // skips to the plain recreate at the end.
                        if ((sdkInt != 26 && sdkInt != 27 || method != null) &&
                            (ActivityRecreateHelper.performStopLegacyMethod != null || ActivityRecreateHelper.performStopMethod != null)
                        ) {
                            try {
                                // The main-thread field is read only when a token was found.
                                // Without both values the code falls back to a plain recreate.
                                val token = ActivityRecreateHelper.tokenField.get(activity)
                                val activityThread =
                                    if (token == null) null else ActivityRecreateHelper.mainThreadField.get(activity)
                                if (token != null && activityThread != null) {
                                    val application = activity.application
                                    val activityCallbacks = ActivityLifecycleCallbacks(activity)
                                    // Callbacks are registered before the token task is posted.
                                    // Their removal is posted in the finally block, so it is
                                    // queued even if the relaunch throws.
                                    application.registerActivityLifecycleCallbacks(activityCallbacks)
                                    handler.post(
                                        RecreatingTokenTask(
                                            11,
                                            activityCallbacks,
                                            token
                                        )
                                    )
                                    try {
                                        if (sdkInt == 26 || sdkInt == 27) {
                                            // Only on 26 and 27 is the relaunch invoked
                                            // reflectively on the activity thread. The token is
                                            // passed, and the remaining arguments are fixed nulls,
                                            // zeros and false values.
                                            method!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        handler.post(
                                            UnregisterCallbacksTask(
                                                10,
                                                application,
                                                activityCallbacks
                                            )
                                        )
                                    }
                                    // Returning here skips the fallback recreate, so the activity
                                    // is never recreated twice.
                                    return
                                }
                            } catch (t: Throwable) {
                                // Any failure falls back to a plain recreate below.
                            }
                        }
                        activity.recreate()
                    }
                }
            }

            16 -> {
                // Blocks the calling thread until the SuspendTask built from the holder finishes.
                runBlockingTask(SuspendTask((target as TaskHolder), null, 10))
            }

            17 -> {
                val controller = (target as CameraController)
                // Under the lock, the pending sink is dropped and the pending image is cleared
                // before delivery. This way one image is handed off at most once.
                synchronized(controller.lock) {
                    controller.pendingSink = null
                    val image = controller.pendingImage
                    if (image != null) {
                        controller.pendingImage = null
                        controller.deliver(image)
                    }
                }
            }

            18 -> {
                (target as CaptureProcessor).execute()
            }

            19 -> {
                val audioSource = (target as AudioSource)
                // Ordinal 1 moves the source to CONFIGURED and stops reading. Ordinal 2 only logs
                // a warning, and any other state is left unchanged.
                val ordinal = audioSource.state.ordinal
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        Logs.warn(
                            "AudioSource",
                            "AudioSource is released. Calling stop() is a no-op."
                        )
                    }
                } else {
                    audioSource.setState(AudioSourceState.CONFIGURED)
                    audioSource.stopReading()
                }
            }

            20 -> {
                // Nothing to run for this holder.
            }

            21 -> {
                val audioSource = (target as AudioSourceHolder).audioSource as AudioSource
                // pendingStop is set whatever the state is, but reading restarts only when the
                // source is STARTED.
                audioSource.pendingStop = true
                if (audioSource.state == AudioSourceState.STARTED) {
                    audioSource.startReading()
                }
            }

            22 -> {
                val key = (target as Map.Entry<*, *>).key
                val handler = key as AutoInitHandler
                val syncTask = handler.task
                // Auto-init is enabled only when the task's own check allows it.
                if (syncTask.shouldRun()) {
                    val firebaseMessaging = syncTask.messaging as FirebaseMessaging
                    firebaseMessaging.setAutoInitEnabled(true)
                }
            }

            23 -> {
                (target as io.flutter.plugin.platform.PlatformViewsController).finishFrame(false)
            }

            24 -> {
                (target as TaskHandle).finish()
            }

            25 -> {
                val jobWaiter = (target as JobWaiter)
                try {
                    // A one-element array lets the main-thread TaskDispatcher clear the flag that
                    // this loop reads.
                    val isOk = booleanArrayOf(true)
                    var attemptsLeft = 3000
                    // Posts a check to the main thread until the flag clears or the attempts run out.
                    while (isOk[0]) {
                        Handler(Looper.getMainLooper()).post(TaskDispatcher(28, jobWaiter, isOk))
                        // With 3000 attempts and 200 ms sleeps between them, the wait gives up
                        // after about 600 seconds, on the 3000th post.
                        if (--attemptsLeft <= 0) {
                            throw Exception("Timeout waiting for the job to finish")
                        }
                        if (isOk[0]) {
                            Thread.sleep(200L)
                        }
                    }
                } catch (exception: Exception) {
                    // Any exception, including the timeout or an interruption during sleep, is
                    // reported on the main thread through TaskDispatcher 29.
                    Handler(Looper.getMainLooper()).post(TaskDispatcher(29, jobWaiter, exception))
                }
                // The task is cleared whether the wait ended normally or with an exception.
                jobWaiter.task = null
            }

            26 -> {
                (target as ProcessingStepHolder).execute()
            }

            27 -> {
                val captureEvent = (target as CaptureEvent)
                // A capture whose listener has no request is ignored.
                val request = (captureEvent.listener as RequestListener).request as ProcessingRequest?
                if (request != null) {
                    Logs.debug(
                        "ProcessingRequest",
                        "onCaptureStarted: request ID = " + request.requestId
                    )
                    val captureState = request.captureState
                    ThreadChecker.checkMainThread()
                    // Marks the capture as started only once, and never after the request was
                    // aborted.
                    if (!captureState.aborted && !captureState.captureStarted) {
                        captureState.captureStarted = true
                    }
                }
            }

            28 -> {
                // Dispatches through the wrapped delegate, not through the outer wrapper.
                val sinkWrapper = (target as SinkWrapper)
                (sinkWrapper.delegate as SinkWrapper).dispatch()
            }

            else -> {
                (target as TaskHolderRunnable).runTask()
            }
        }
    }
}
