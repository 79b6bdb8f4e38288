// Stand-in for an observable's observer (CameraX-style): gets each value or an error.
package o0;

public interface ResultConsumer {
    void onValue(Object value);

    void onError(Throwable error);
}
