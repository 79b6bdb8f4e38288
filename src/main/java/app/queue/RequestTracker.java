/*
 * Refreshes waiting take-picture requests: process stamps a request with the session's current
 * request and counts one more attempt.
 */
package app.queue;

import i0.PendingRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Take-picture requests waiting on the session; processing one sends it again with the current request.
 */
public class RequestTracker {
    public final List<PendingRequest> pending = new ArrayList<>();
    private final UseCaseSession session;

    public RequestTracker(UseCaseSession session) {
        this.session = session;
    }

    public void process(PendingRequest request) {
        // Null until the session commits its first update.
        request.config = session.getCurrent();
        request.attempts++;
    }
}
