// Stand-in for a session registry keyed by i0.SessionKey.
package session;

import java.util.HashMap;

public class SelectionHolder {
    public final Object lock = new Object();
    public final HashMap<Object, Object> entries = new HashMap<>();
}
