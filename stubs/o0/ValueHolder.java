// Stand-in for an observable's stored result: one value.
package o0;

public class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
