/*
 * release builds an encoder for a session, and execute stores an event through its scheduler's
 * store; neither checks kind, and arguments of the wrong type throw ClassCastException.
 */
package app.recorder

import adapter.CompleterResolver
import app.encoder.EncoderSession
import app.surface.FrameSurfaceRequest
import app.tasks.VideoEncoderSettings
import app.transport.EventScheduler
import app.transportevents.TransportTarget
import completion.CompletableCallback

/**
 * Kind 0: creates a session's encoder for a surface request (a future resolver).
 * Kind 3: stores a scheduled event (a critical section of the event store).
 */
class DeferredTask(private val first: Any, private val second: Any, private val third: Any, private val kind: Int) :
    CompleterResolver {

    override fun release(completer: CompletableCallback): String {
        val session = first as EncoderSession
        val request = second as FrameSurfaceRequest
        // The session fields are set before either completer finishes, so anything that reacts to
        // completion finds the encoder and READY already in place.
        try {
            val encoder = session.encoderFactory.apply(third as VideoEncoderSettings)
            session.encoder = encoder
            session.state = EncoderSessionState.READY
            request.completer.set(encoder)
            completer.set(encoder)
        } catch (e: Exception) {
            // If the factory throws, only the given completer fails; the request's completer and
            // the session stay as they were.
            completer.setException(e)
        }
        return "ConfigureEncoderFuture $session"
    }

    fun execute(): Any? {
        val scheduler = first as EventScheduler
        // When called through LocalEventStore.runCriticalSection, this append is made under that
        // store's lock.
        scheduler.guard.persist(second as TransportTarget, third)
        return null
    }
}
