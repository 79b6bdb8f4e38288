// Stand-in for the adapter that feeds a LiveData's values to a ResultConsumer.
package o0;

import lifecycle.LiveValueObserver;

public final class LiveDataObserver implements LiveValueObserver {
    public final ResultConsumer consumer;

    public LiveDataObserver(ResultConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onChanged(Object value) {
        consumer.onValue(value instanceof ValueHolder ? ((ValueHolder) value).value : value);
    }
}
