// Stand-in for the adapter that feeds a LiveData's values to a ResultConsumer.
package o0;

import androidx.lifecycle.j0_2;

public final class LiveDataObserver implements j0_2 {
    public final ResultConsumer consumer;

    public LiveDataObserver(ResultConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onChanged(Object value) {
        consumer.onValue(value instanceof ValueHolder ? ((ValueHolder) value).value : value);
    }
}
