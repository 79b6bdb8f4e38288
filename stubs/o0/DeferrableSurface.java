// Stand-in for a surface whose termination future ends its use; counts active and total surfaces.
package o0;

import android.util.Log;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class DeferrableSurface {
    public static final AtomicInteger activeCount = new AtomicInteger();
    public static final AtomicInteger totalCount = new AtomicInteger();

    public final Object lock = new Object();
    public final Future<?> terminationFuture;
    public boolean closed;
    public int useCount;

    public DeferrableSurface(Future<?> terminationFuture) {
        this.terminationFuture = terminationFuture;
        activeCount.incrementAndGet();
        totalCount.incrementAndGet();
    }

    public void logCounts(int active, int total, String message) {
        Log.d("DeferrableSurface", message + "[total_surfaces=" + total + ", used_surfaces=" + active + "](" + this + "}");
    }
}
