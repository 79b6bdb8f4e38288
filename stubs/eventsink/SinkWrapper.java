// Stand-in for an event-sink wrapper: send() on the inner wrapper records and forwards the event.
package eventsink;

import java.util.ArrayList;
import java.util.List;

public class SinkWrapper {
    public final Object delegate;
    public final List<Object> sent = new ArrayList<>();

    public SinkWrapper(Object delegate) {
        this.delegate = delegate;
    }

    public void send(Object event) {
        sent.add(event);
    }
}
