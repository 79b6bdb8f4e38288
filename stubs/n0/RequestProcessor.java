// Stand-in for a take-picture request: the app's executor, the on-disk callback and the delivered results.
package n0;

import app.pipeline.PipelineHolder;

import java.util.concurrent.Executor;

public class RequestProcessor {
    public final Executor executor;
    public final PipelineHolder callback;
    public volatile Object postview;
    public volatile Object image;

    public RequestProcessor(Executor executor, PipelineHolder callback) {
        this.executor = executor;
        this.callback = callback;
    }
}
