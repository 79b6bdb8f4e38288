/*
 * Tests that QueueFlusher rebuilds the session's current request and resends the pending requests
 * only when the session has a connection. A rebuilt request takes the flusher's key, token and
 * options, is assigned to every pending request, and adds one to each one's attempt count. Calling
 * flush from a thread other than the test's own fails with IllegalStateException.
 */
package app.queue

import i0.PendingRequest
import o0.Completion
import o0.Options
import o0.RequestContext
import o0.StreamHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QueueFlusherTest {
    @Test
    fun flushRebuildsRequestAndResendsPendingOnlyWithConnection() {
        val session = UseCaseSession()
        val pending = listOf(PendingRequest(), PendingRequest())
        session.tracker.pending.addAll(pending)
        val options = Options()
        val flusher = QueueFlusher(session, "cam-0", "token", options, StreamHandler(), StreamHandler())
        val error = RequestContext(null, null, null, null, null)
        // With no connection the flush changes nothing: there is no current request and every
        // attempt count stays 0.
        flusher.flush(error, Completion())
        assertNull(session.current)
        assertEquals(listOf(0, 0), pending.map { it.attempts })

        session.connection = Any()
        flusher.flush(error, Completion())
        val rebuilt = session.current
        assertEquals(listOf("cam-0", "token"), listOf(rebuilt.key, rebuilt.token))
        assertSame(options, rebuilt.options)
        pending.forEach { assertSame(rebuilt, it.config) }
        assertEquals(listOf(1, 1), pending.map { it.attempts })

        var failure: Throwable? = null
        // flush runs on a separate thread, and any exception it raises is kept for the assertion
        // below.
        Thread { failure = runCatching { flusher.flush(error, Completion()) }.exceptionOrNull() }.apply { start(); join() }
        assertTrue(failure is IllegalStateException)
    }
}
