// Stand-in for a use-case owner holding its session registry.
package o0;

public class SessionHolder {
    public final session.SelectionHolder selectionHolder;

    public SessionHolder(session.SelectionHolder selectionHolder) {
        this.selectionHolder = selectionHolder;
    }
}
