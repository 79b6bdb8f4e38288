// Stand-in for a LiveData (obfuscated androidx.lifecycle name): d() value, f() observe, j() remove an observer.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class i0_2 {
    private final List<j0_2> observers = new ArrayList<>();
    private Object value;

    public i0_2() {
    }

    public i0_2(Object value) {
        this.value = value;
    }

    public Object d() {
        return value;
    }

    /** Observes; a value already set is delivered at once. */
    public void f(j0_2 observer) {
        observers.add(observer);
        if (value != null) {
            observer.onChanged(value);
        }
    }

    public void j(j0_2 observer) {
        observers.remove(observer);
    }

    /** Sets the value and delivers it to every observer. */
    public void i(Object value) {
        this.value = value;
        for (j0_2 observer : new ArrayList<>(observers)) {
            observer.onChanged(value);
        }
    }

    public boolean hasObservers() {
        return !observers.isEmpty();
    }
}
