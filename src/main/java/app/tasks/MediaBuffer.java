package app.tasks;

import android.media.MediaCodec;

import completion.CompletableCallback;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/** One encoder: its MediaCodec, state, input and output handler. */
public class MediaBuffer {
    public final Set<Listener> listeners = new LinkedHashSet<>();
    public final Set<CompletableCallback> pendingCallbacks = new LinkedHashSet<>();
    public final Object lock = new Object();
    public final String tag;
    public final MediaCodec mediaCodec;
    public final Object input;
    public volatile BufferState state = BufferState.CONFIGURED;
    public OutputHandler outputHandler;
    public Executor outputExecutor;
    public boolean forceStop;
    public boolean stopInsteadOfFlush;
    public boolean skipReset;

    public MediaBuffer(String tag, MediaCodec mediaCodec, Object input, OutputHandler outputHandler, Executor outputExecutor) {
        this.tag = tag;
        this.mediaCodec = mediaCodec;
        this.input = input;
        this.outputHandler = outputHandler;
        this.outputExecutor = outputExecutor;
    }

    public void setState(BufferState state) {
        this.state = state;
    }

    /** Moves to ERROR and reports the error to the output handler on its executor. */
    public void handleError(String message, int code, Throwable cause) {
        OutputHandler handler;
        Executor executor;
        synchronized (lock) {
            handler = outputHandler;
            executor = outputExecutor;
        }
        setState(BufferState.ERROR);
        executor.execute(new app.dispatch2.TaskRunnable(handler, code, message, cause));
    }

    public void start() {
        mediaCodec.start();
        setState(BufferState.STARTED);
    }

    public void pause() {
        setState(BufferState.PAUSED);
    }

    public void reset() {
        mediaCodec.reset();
    }

    public void release() {
        mediaCodec.release();
        setState(BufferState.RELEASED);
    }
}
