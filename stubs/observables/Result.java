// Stand-in for an observable's value as handed to ResultConsumer.onValue.
package observables;

public final class Result {
    public final Object value;

    public Result(Object value) {
        this.value = value;
    }
}
