package app.tasks;

import h1.Result;
import o0.ResultConsumer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/** Encoder input whose state observers get the last value on their executors. */
public final class MediaSink {
    public final Map<ResultConsumer, Executor> observerExecutors = new LinkedHashMap<>();
    public volatile Result lastValue;
}
