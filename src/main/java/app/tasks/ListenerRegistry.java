/*
 * A LinkedHashMap, so iteration follows registration order, and registering a key again keeps its
 * first position.
 */
package app.tasks;

import java.util.LinkedHashMap;
import java.util.Map;

/** Observers registered with their executors. */
public final class ListenerRegistry {
    public final Map<Object, Object> listeners = new LinkedHashMap<>();
}
