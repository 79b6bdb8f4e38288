// Stand-in for a session key; entries with equal ids belong to one use case.
package i0;

public final class SessionKey {
    public final Object id;

    public SessionKey(Object id) {
        this.id = id;
    }
}
