// Stand-in for a use-case owner holding its session registry.
package o0;

public class SessionHolder {
    public final e1.SelectionHolder selectionHolder;

    public SessionHolder(e1.SelectionHolder selectionHolder) {
        this.selectionHolder = selectionHolder;
    }
}
