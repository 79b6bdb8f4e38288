package app.recorder

import adapter.CompleterResolver
import app.encoder.EncoderSession
import completion.CompletableCallback

/** Hands a session its surface (kind 0) or release (kind 1) completer. */
class SessionResolver(private val session: EncoderSession, private val kind: Int) : CompleterResolver {
    override fun release(p0: CompletableCallback): String {
        if (kind == 0) {
            session.surfaceCompleter = p0
            return "ReadyToReleaseFuture $session"
        }
        session.releaseCompleter = p0
        return "ReleasedFuture $session"
    }
}
