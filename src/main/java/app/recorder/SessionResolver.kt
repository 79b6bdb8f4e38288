/*
 * Stores the given completer on the session, as surfaceCompleter for kind 0 and as
 * releaseCompleter for any other kind; the returned string names the future with the session.
 */
package app.recorder

import adapter.CompleterResolver
import app.encoder.EncoderSession
import completion.CompletableCallback

/** Hands a session its surface (kind 0) or release (kind 1) completer. */
class SessionResolver(private val session: EncoderSession, private val kind: Int) : CompleterResolver {
    override fun release(completer: CompletableCallback): String {
        if (kind == 0) {
            session.surfaceCompleter = completer
            return "ReadyToReleaseFuture $session"
        }
        session.releaseCompleter = completer
        return "ReleasedFuture $session"
    }
}
