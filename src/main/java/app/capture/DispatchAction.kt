/*
 * Packs many unrelated callbacks into one object holding an integer selector and two captured
 * values. Methods that switch on kind pick a branch: startInit, create, runDelete, notifyListener
 * and then. The other methods ignore kind and cast target and argument to one fixed pair of types.
 * Each branch expects that pair to match its casts, so a wrongly paired kind fails only when the
 * callback runs. In then, kind 2 chains a new kind 3 instance onto the auth-token fetch.
 */
package app.capture

import adapter.FutureAdapter

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.core.view.WindowInsetsCompat

import apicall.ApiCallBuilder

import callbacks.CompleterBridge

import camera.CameraRuntime
import camera.InitAttempt
import camera.OutputSpec
import camera.StreamState
import camera.SurfaceInfo
import camera.SurfaceInfoListener
import camera.SurfaceRequestInfo
import camera.TaskSupport

import cameraconfig.CaptureSettings
import cameraconfig.ObservedState
import cameraconfig.StateObserver

import completer.Completer
import completer.Resolver

import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.gms.common.util.concurrent.NamedThreadFactory
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.platforminfo.LibraryVersionComponent

import dispatch.PairAction

import effect.EffectState
import effect.IndexedAction

import eventdb.DatabaseFunction
import eventdb.MetadataEntry
import eventdb.PersistedEvent
import eventdb.SqlEventStore

import flow.Outcome
import flow.ProducerState
import flow.ResultSink

import futureutil.AsyncTransform
import futureutil.FailedFuture
import futureutil.FutureChains

import glutil.GlChecks
import glutil.InputFormat

import imagecapture.RequestWorker

import insets.InsetsHelper

import insetter.SideMasks
import dev.chrisbanes.insetter.ViewState

import installations.AuthToken

import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

import jobs.AwaitableResult

import platforminfo.VersionEntry

import processing.GlProcessor
import processing.SnapshotRequest

import rendering.OverlayRenderer

import rpc.MessagingRpc

import rpccall.RpcFeatures
import rpccall.RpcRequest

import shared.AppIdentity
import shared.InitRunnable
import shared.RequestDeduplicator
import shared.ServiceIntentHandler
import shared.TokenContinuation

import sync.CriticalSection

import uploader.EventUploader

import viewcompat.InsetsListener

/**
 * Shared callback object; [kind] selects which behaviour a callback method runs,
 * with [target] and [argument] as its captured values.
 */
class DispatchAction : OnCompleteListener<Any?>, Continuation<Any?, Any?>, AsyncTransform, ComponentFactory<Any?>, Resolver,
    StateObserver, InsetsListener, CriticalSection, DatabaseFunction, SurfaceInfoListener {
    /**
     * Read only by the branching methods. Values handled explicitly are 2 and 3 in then, 8, 10, 15
     * and 20 in startInit, 6 in create, 16 in runDelete and 9 in notifyListener. Any other value
     * falls into that method's else branch.
     */
    @JvmField
    val kind: Int
    /**
     * The runtime types must match the casts of the branch that will run; a mismatch throws
     * ClassCastException at callback time, not here.
     */
    @JvmField
    val target: Any?
    @JvmField
    val argument: Any?

    constructor(kind: Int, target: Any?, argument: Any?) {
        this.kind = kind
        this.target = target
        this.argument = argument
    }

    /**
     * Fixes kind 20, the startInit branch that initialises a GlProcessor on its GL thread.
     */
    constructor(target: GlProcessor?, argument: OutputSpec?) {
        kind = 20
        this.target = target
        this.argument = argument
    }

    /**
     * Fixes kind 21, which startInit handles in its else branch for an OverlayRenderer.
     */
    constructor(target: OverlayRenderer?, argument: OutputSpec?) {
        kind = 21
        this.target = target
        this.argument = argument
    }

    /**
     * Runs whether the task succeeded or failed and never inspects it; it only returns the
     * captured intent to the handler's finish.
     */
    override fun onComplete(task: Task<Any?>) {
        val serviceIntent = argument as Intent
        (target as ServiceIntentHandler).finish(serviceIntent)
    }
    fun onFailure(result: Outcome?) {
        val producer = target as ProducerState
        val sink = argument as ResultSink
        // The producer is marked inactive before emitting, so anything the sink triggers already
        // sees it as inactive.
        producer.active = false
        sink.emit(result)
    }
    /**
     * Applies padding first, then margins. For each side with a non-zero type mask, the new value
     * is the saved initial value plus that side's inset; sides with mask 0 keep their current
     * value. Example: saved top padding 8 and a top inset of 24 give 32. Applying the same insets
     * again still gives 32, not 56, because the sum always starts from the saved value.
     */
    override fun applyInsets(view: View, insets: WindowInsetsCompat?): WindowInsetsCompat? {
        val sideMasks = target as PairAction
        val viewState = argument as ViewState
        // Level 3 is Log.DEBUG, so the message is built only when debug logging is enabled for the
        // tag.
        if (Log.isLoggable("Insetter", 3)) {
            Log.d("Insetter", "applyInsetsToView. View: $view. Insets: $insets. State: $viewState")
        }
        val paddingTypes = (sideMasks.first as SideMasks).withMask(0)
        val initialPaddingValues = viewState.paddings
        val paddingTypeMask = paddingTypes.left or paddingTypes.top or paddingTypes.right or paddingTypes.bottom
        // When no side asks for padding, the view's padding is left untouched.
        if (paddingTypeMask != 0) {
            val left =
                if (paddingTypes.left == 0) view.paddingLeft else initialPaddingValues.left + InsetsHelper.insetsFor(insets, paddingTypes.left).left
            val top =
                if (paddingTypes.top == 0) view.paddingTop else initialPaddingValues.top + InsetsHelper.insetsFor(insets, paddingTypes.top).top
            val right =
                if (paddingTypes.right == 0) view.paddingRight else initialPaddingValues.right + InsetsHelper.insetsFor(insets, paddingTypes.right).right
            val bottom =
                if (paddingTypes.bottom == 0) view.paddingBottom else initialPaddingValues.bottom + InsetsHelper.insetsFor(insets, paddingTypes.bottom).bottom

            view.setPadding(left, top, right, bottom)
        }
        val marginTypes = (sideMasks.second as SideMasks).withMask(0)
        val initialMarginValues = viewState.margins
        val marginTypeMask = marginTypes.left or marginTypes.top or marginTypes.right or marginTypes.bottom
        // Returning here before reading the layout params lets views without MarginLayoutParams
        // pass when no margins are requested.
        if (marginTypeMask == 0) {
            return insets
        }
        val layoutParams = view.layoutParams
        val hadMarginParams = layoutParams is ViewGroup.MarginLayoutParams
        if (!hadMarginParams) {
            // Thrown only when at least one margin side is requested and the params cannot hold
            // margins.
            throw IllegalArgumentException(
                "Margin window insets handling requested but View's LayoutParams "
                    + "do not extend MarginLayoutParams"
            )
        }
        val mlp = layoutParams as ViewGroup.MarginLayoutParams
        val left =
            if (marginTypes.left == 0) mlp.leftMargin else initialMarginValues.left + InsetsHelper.insetsFor(insets, marginTypes.left).left
        val top =
            if (marginTypes.top == 0) mlp.topMargin else initialMarginValues.top + InsetsHelper.insetsFor(insets, marginTypes.top).top
        val right =
            if (marginTypes.right == 0) mlp.rightMargin else initialMarginValues.right + InsetsHelper.insetsFor(insets, marginTypes.right).right
        val bottom =
            if (marginTypes.bottom == 0) mlp.bottomMargin else initialMarginValues.bottom + InsetsHelper.insetsFor(insets, marginTypes.bottom).bottom
        // Reassigning layoutParams asks the view for a new layout, so it is done only when some
        // margin actually changed.
        if (left != mlp.leftMargin || top != mlp.topMargin
            || right != mlp.rightMargin || bottom != mlp.bottomMargin
        ) {
            mlp.setMargins(left, top, right, bottom)
            view.layoutParams = layoutParams
        }
        // The insets are returned as received on both paths; this method consumes none of them.
        return insets
    }
    /**
     * Reads quality and rotation only from the first settings entry, which defaults to 100 and 0
     * when unset; an empty list throws before any pipeline check. With a pipeline attached, it
     * returns a snapshot request on the pipeline's GL processor; otherwise it returns an
     * already-failed future.
     */
    override fun apply(input: Any?): ListenableFuture<Any?> {
        val instance = target as RequestWorker
        val surfaces = argument as ArrayList<*>
        val endpoint = instance.endpoint
        val quality = ((surfaces[0] as CaptureSettings).options.retrieveOrDefault(CaptureSettings.OPTION_QUALITY, 100) as Int?)!!
        val rotationDegrees = ((surfaces[0] as CaptureSettings).options.retrieveOrDefault(CaptureSettings.OPTION_ROTATION, 0) as Int?)!!

        val pipeline = endpoint.captureNode.pipeline
        if (pipeline != null) {
            val config = pipeline.processor as GlProcessor
            return FutureChains.nonCancelling(
                FutureAdapter.getFuture(SnapshotRequest(config, quality, rotationDegrees))
            )
        }

        val cause: Exception = Exception("Failed to take picture: pipeline is not ready.")
        return FailedFuture(
            1,
            cause,
        )
    }
    /**
     * Each branch starts or arranges work that will finish the given completer, then returns a
     * descriptive label.
     */
    override fun startInit(completer: Completer?): Any? {
        when (kind) {
            8 -> {
                val runtime = target as CameraRuntime
                val context = argument as Context
                val executor = runtime.executor
                // The timestamp is taken on the calling thread before posting, so InitAttempt
                // measures from this call rather than from when the executor runs it.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                executor.execute(
                    InitAttempt(
                        runtime,
                        context,
                        executor,
                        1,
                        completer,
                        elapsedRealtime
                    )
                )
                return "CameraX initInternal"
            }

            10 -> {
                val surfaceRequest = target as SurfaceRequestInfo
                @Suppress("UNCHECKED_CAST")
                val surfaceHolder = argument as AtomicReference<Completer?>
                // Only stores the completer for completion elsewhere; nothing resolves it in this
                // method.
                surfaceHolder.set(completer)
                return "SurfaceRequest-surface-recreation(${surfaceRequest.hashCode()})"
            }

            15 -> {
                val job = target as AwaitableResult
                val label = argument as String
                // The bridge finishes the completer when the job completes; the captured string
                // becomes the returned label.
                job.onCompletion(CompleterBridge(completer, job))
                return label
            }
            20 -> {
                val processor = target as GlProcessor
                val outputSpec = argument as OutputSpec
                // InitRunnable is queued to run on the processor's GL thread and receives the
                // completer to finish when it runs.
                processor.runOnGl(
                    InitRunnable(
                        processor,
                        outputSpec,
                        completer
                    ),
                    IndexedAction(3)
                )
                return "Init GlRenderer"
            }

            else -> {
                // Also reached by any kind not matched above, which must still carry an
                // OverlayRenderer and an OutputSpec.
                val processor = target as OverlayRenderer
                val outputSpec = argument as OutputSpec
                processor.runOnGl(
                    InitRunnable(
                        processor,
                        outputSpec,
                        completer
                    ),
                    IndexedAction(3)
                )
                return "Init GlRenderer"
            }
        }
    }
    override fun create(container: ComponentContainer?): Any? {
        // Kind 6 builds a version entry from the captured name and the value extracted from the
        // container's Context. The else branch delegates to the captured component's factory
        // inside a trace section named after target.
        when (kind) {
            6 -> {
                val name = target as String
                val versionExtractor = argument as LibraryVersionComponent.VersionExtractor<Context>
                return VersionEntry(
                    name,
                    versionExtractor.extract((container as ComponentContainer).get(Context::class.java) as Context)
                )
            }

            else -> {
                val name = target as String
                val instance = argument as Component<*>
                try {
                    Trace.beginSection(name)
                    return instance.factory.create(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }
    override fun runDelete(): Any? {
        // Kind 16 deletes every listed event id in one statement and skips it entirely when there
        // are no ids. The else branch records each map entry's count as dropped events for that
        // key.
        when (kind) {
            16 -> {
                val instance = target as EventUploader
                val ids = argument as Iterable<*>
                val store = instance.eventStore
                if (ids.iterator().hasNext()) {
                    val sql = "DELETE FROM events WHERE _id in " + SqlEventStore.toInClause(ids)
                    store.getDatabase().compileStatement(sql).execute()
                }
                return null
            }
            else -> {
                val instance = target as EventUploader
                val eventCountMap = argument as HashMap<*, *>
                for (entry in eventCountMap.entries) {
                    val metricsStore = instance.metricsStore
                    // Each value must be an Int; it is widened to long for the metrics store.
                    val count = (entry.value as Int).toLong()
                    val reason = LogEventDropped.Reason.INVALID_PAYLOD
                    val key = entry.key as String
                    metricsStore.recordDroppedEvent(count, reason, key)
                }
                return null
            }
        }
    }
    override fun onCaptureResult(record: SurfaceInfo?) {
        val instance = target as GlProcessor
        val captureResult = argument as SurfaceRequestInfo
        // The && short-circuits, so record is dereferenced only when the properties are enabled;
        // YUV is chosen only when both conditions hold.
        val imagingMode = if (captureResult.properties.isEnabled() && record!!.needsYuv) {
            InputFormat.YUV
        } else {
            InputFormat.DEFAULT
        }
        val curState = instance.state
        // State is checked for initialisation and for being on the GL thread before any field is
        // touched.
        GlChecks.checkInitialized(curState.initialized, true)
        GlChecks.checkGlThread(curState.glThread)
        // The pending config is reapplied only when the input format actually changes, so repeated
        // identical results cost nothing.
        if (curState.inputFormat != imagingMode) {
            curState.inputFormat = imagingMode
            curState.applyFormat(curState.pendingConfig)
        }
    }
    /**
     * Loads up to loadBatchSize events for the requested context and fills the rest of the batch
     * from the other priorities in enum order. It then attaches stored metadata to each event.
     * Example: with a batch size of 200 and 150 events at the requested priority, the next
     * priority is asked for 50. If it returns all 50, the loop stops at the following priority.
     */
    override fun applyToDatabase(db: Any?): Any? {
        val instance = target as SqlEventStore
        val request = argument as TransportContext
        val database = db as SQLiteDatabase

        val configures = instance.storeConfig
        val expected = configures.loadBatchSize
        val events = instance.loadEvents(database, request, expected)
        val types = Priority.values()

        // Fill the remaining batch with events of the other priorities.
        var type = 0
        while (type < types.size) {
            val nextType = types[type]
            // The requested priority was already loaded above, so it is skipped here.
            if (nextType != request.priority) {
                val remaining = expected - events.size
                if (remaining <= 0) {
                    break
                }
                val builder = TransportContext.builder()
                // Only the priority differs; the backend name and extras are copied from the
                // request.
                builder.setBackendName(request.backendName)
                if (nextType == null) {
                    throw NullPointerException("Null priority")
                }
                builder.setPriority(nextType)
                builder.setExtras(request.extras)
                val moreEvents = instance.loadEvents(database, builder.build(), remaining)
                events.addAll(moreEvents)
            }
            type++
        }

        val eventWithMetadata = HashMap<Long, HashSet<MetadataEntry>>()
        // Example: events with ids 4, 7 and 9 produce the selection event_id IN (4,7,9), with a
        // comma after every id except the last.
        val queryBuilder = StringBuilder("event_id IN (")
        var i = 0
        while (i < events.size) {
            queryBuilder.append((events[i] as PersistedEvent).id)
            val lastIndex = events.size - 1
            if (i < lastIndex) {
                queryBuilder.append(',')
            }
            i++
        }
        queryBuilder.append(')')

        val columns = arrayOf("event_id", "name", "value")
        val queryString = queryBuilder.toString()
        val cursor = database.query(
            "event_metadata",
            columns, queryString,
            null, null, null, null
        )
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                // Rows are grouped by event id so that each event is rebuilt once, with all its
                // metadata.
                var metadataSets = eventWithMetadata[eventId]
                if (metadataSets == null) {
                    metadataSets = HashSet()
                    eventWithMetadata[eventId] = metadataSets
                }
                metadataSets.add(
                    MetadataEntry(
                        cursor.getString(1),
                        cursor.getString(2)
                    )
                )
            }
        } finally {
            cursor.close()
        }

        // Events are replaced in place through the list iterator, which keeps batch order. Events
        // without metadata rows stay as loaded.
        val iter = events.listIterator()
        while (iter.hasNext()) {
            val event = iter.next() as PersistedEvent
            val id = event.id
            if (eventWithMetadata.containsKey(id)) {
                val builder = event.eventData.toBuilder()
                val metadataSets = eventWithMetadata[id]!!
                for (metaset in metadataSets) {
                    builder.addMetadata(metaset.name, metaset.value)
                }
                iter.set(
                    PersistedEvent(
                        id,
                        event.context,
                        builder.build()
                    )
                )
            }
        }
        return events
    }
    /**
     * The incoming state is ignored; the captured StreamState or EffectState is forwarded to the
     * captured observer instead.
     */
    override fun notifyListener(state: ObservedState?) {
        when (kind) {
            9 -> {
                val instance = target as StreamState
                val observer = argument as StateObserver
                observer.notifyListener(instance)
            }

            else -> {
                val instance = target as EffectState
                val observer = argument as StateObserver
                observer.notifyListener(instance)
            }
        }
    }
    override fun then(task: Task<Any?>): Any? {
        // Each branch returns a failed task carrying the original exception when the incoming task
        // failed. If that task has no exception, the failed task carries an ExecutionException
        // wrapping a RuntimeException.
        when (kind) {
            2 -> {
                val rpc = target as MessagingRpc
                val executor = argument as ExecutorService
                val result: Task<Any?>
                if (!task.isSuccessful()) {
                    result = TaskSupport.forFailure(
                        task.getException() ?: ExecutionException(RuntimeException("Unexpected Error"))
                    )
                } else {
                    val token = task.getResult() as String
                    // The token becomes the sender of a kind 3 continuation, which runs on
                    // NETWORK_IO after the auth token fetch. TokenContinuation then runs on the
                    // supplied executor.
                    result = rpc.installations.fetchAuthToken()
                        .continueWith(NETWORK_IO, DispatchAction(3, rpc, token)).onSuccessTask(executor, TokenContinuation(token, 2))
                }
                return result
            }

            3 -> {
                val rpc = target as MessagingRpc
                val sender = argument as String
                val app = rpc.app
                val result: Task<Any?>
                if (!task.isSuccessful()) {
                    result = TaskSupport.forFailure(
                        task.getException() ?: ExecutionException(RuntimeException("Unexpected Error"))
                    )
                } else {
                    val authToken = (task.getResult() as AuthToken).token
                    // The deleted-app check runs before each read of the app's options.
                    app.checkNotDeleted()
                    val options = app.options
                    val apiKey = options.apiKey
                    app.checkNotDeleted()
                    val applicationId = options.applicationId
                    val hashedName = AppIdentity.hashedName(app)
                    val request = RpcRequest(hashedName, applicationId, apiKey, sender, authToken)
                    val client = rpc.client
                    val builder = ApiCallBuilder.newBuilder()
                    builder.features = arrayOf(RpcFeatures.REQUIRED_FEATURE)
                    builder.call = PairAction(7, client, request)
                    builder.methodKey = 39001
                    result = client.runCall(0, builder.build())
                }
                return result
            }

            else -> {
                val deduplicator = target as RequestDeduplicator
                val key = argument as String
                // The key is removed under the deduplicator's own monitor, which frees it for a
                // new request. The task itself is passed through unchanged.
                synchronized(deduplicator) {
                    deduplicator.pendingRequests.remove(key)
                }
                return task
            }
        }
    }

    companion object {
        /** One network thread serves the continuations of every token request. */
        private val NETWORK_IO: ExecutorService =
            Executors.newSingleThreadExecutor(NamedThreadFactory("Firebase-Messaging-Network-Io"))
    }
}
