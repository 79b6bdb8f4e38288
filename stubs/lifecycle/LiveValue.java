// Stand-in for a LiveData: getValue() value, observe() observe, removeObserver() remove an observer.
package lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LiveValue {
    private final List<LiveValueObserver> observers = new ArrayList<>();
    private Object value;

    public LiveValue() {
    }

    public LiveValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** Observes; a value already set is delivered at once. */
    public void observe(LiveValueObserver observer) {
        observers.add(observer);
        if (value != null) {
            observer.onChanged(value);
        }
    }

    public void removeObserver(LiveValueObserver observer) {
        observers.remove(observer);
    }

    /** Sets the value and delivers it to every observer. */
    public void setValue(Object value) {
        // No main-thread check here, unlike LiveData.setValue, which throws when called off the
        // main thread.
        this.value = value;
        for (LiveValueObserver observer : new ArrayList<>(observers)) {
            observer.onChanged(value);
        }
    }

    public boolean hasObservers() {
        return !observers.isEmpty();
    }
}
