/*
 * Batches request changes: beginUpdate and endUpdate nest through a depth counter, and submit
 * stages a request that endUpdate later commits.
 */
package app.queue;

import o0.Options;
import o0.RequestContext;
import o0.StreamHandler;

/**
 * A use case's session: the request built inside beginUpdate/endUpdate becomes current at endUpdate.
 * The connection is the attached camera, null while detached.
 */
public class UseCaseSession {
    public final RequestTracker tracker = new RequestTracker(this);
    public volatile Object connection;
    private RequestContext current;
    private RequestContext staged;
    private int updateDepth;

    public Object getConnection() {
        return connection;
    }

    public synchronized void beginUpdate() {
        updateDepth++;
    }

    public RequestContext buildRequest(String key, String token, Options options, StreamHandler writer, StreamHandler reader) {
        return new RequestContext(key, token, options, writer, reader);
    }

    public synchronized void submit(RequestContext request) {
        // A second submit in the same update replaces the first; only the last one is committed.
        staged = request;
    }

    public synchronized void endUpdate() {
        // Example: begin, begin, submit(A), end leaves depth at 1 and current unchanged; the
        // second end commits A. An end with nothing staged leaves current as it was. Each
        // endUpdate must pair with a beginUpdate.
        if (--updateDepth == 0 && staged != null) {
            current = staged;
            staged = null;
        }
    }

    public synchronized RequestContext getCurrent() {
        return current;
    }
}
