// Stand-in for a LiveData observer.
package lifecycle;

public interface LiveValueObserver {
    void onChanged(Object value);
}
