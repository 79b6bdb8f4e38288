// Stand-in for an encoder output-configuration message (kind 20 carries the new MediaFormat).
package ka;

public final class MessageAction {
    public final int kind;
    public final Object value;

    public MessageAction(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
