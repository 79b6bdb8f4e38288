// Stand-in for a barcode-scanner session: results go to the owner's event sink while it is open.
package fa;

import app.dispatch2.ObservableSource;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScanSession {
    public final ObservableSource owner;
    public final AtomicBoolean closed = new AtomicBoolean(false);

    public ScanSession(ObservableSource owner) {
        this.owner = owner;
    }

    public void onResult(Object result) {
        if (!closed.get()) {
            ((EventSink) owner.first).emit("onResult", result);
        }
    }
}
