package app.queue;

import i0.PendingRequest;

import o0.Completion;
import o0.FlushTask;
import o0.Options;
import o0.RequestContext;
import o0.StreamHandler;

import camera.ThreadChecker;

/**
 * Keeps the arguments for rebuilding the request, so every flush resubmits the same key, token,
 * options and streams.
 */
public final class QueueFlusher implements FlushTask {
    public final UseCaseSession session;
    public final String key;
    public final String token;
    public final Options options;
    public final StreamHandler writer;
    public final StreamHandler reader;

    public QueueFlusher(UseCaseSession session, String key, String token, Options options, StreamHandler writer, StreamHandler reader) {
        this.session = session;
        this.key = key;
        this.token = token;
        this.options = options;
        this.writer = writer;
        this.reader = reader;
    }

    @Override
    public void flush(RequestContext requestHandle, Completion completion) {
        UseCaseSession session = this.session;
        // Only rebuild while a connection is available, then re-process every pending request.
        if (session.getConnection() != null) {
            // The rebuilt request is submitted inside the beginUpdate/endUpdate pair.
            session.beginUpdate();
            session.submit(session.buildRequest(this.key, this.token, this.options, this.writer, this.reader));
            session.endUpdate();
            RequestTracker tracker = session.tracker;
            ThreadChecker.checkMainThread();
            // Pending requests are processed only after endUpdate, never inside the update.
            for (PendingRequest request : tracker.pending) {
                tracker.process(request);
            }
        }
    }
}
