/*
 * Holds a cancel flag, a completer and a binding; the no-argument form starts uncancelled, with no
 * completer.
 */
package app.recorder

import completion.CompletableCallback
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A capture callback that waits for a stream update (also named video.RecordingEntry).
 */
open class SurfaceUpdateListener {
    constructor()

    constructor(cancelled: AtomicBoolean, completer: CompletableCallback, binding: Any?) {
        // The flag object is stored as given, so whoever passed it sees the same cancellation and
        // can set it.
        this.cancelled = cancelled
        this.completer = completer
        this.binding = binding
    }

    var cancelled = AtomicBoolean(false)
    var completer: CompletableCallback? = null
    var binding: Any? = null
}
