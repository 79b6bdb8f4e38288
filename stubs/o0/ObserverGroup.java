// Stand-in for a camera repository's release bookkeeping: cameras still releasing and the deinit completer.
package o0;

import completion.CompletableCallback;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ObserverGroup {
    public final Object lock = new Object();
    public final Map<Object, LifecycleOwnerHolder> cameras = new LinkedHashMap<>();
    public final Set<LifecycleOwnerHolder> observers = new LinkedHashSet<>();
    public CompletableCallback completer;
    public com.google.common.util.concurrent.ListenableFuture<?> future;
}
