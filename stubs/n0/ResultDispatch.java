// Stand-in for the delivery of a capture result: kind 0 postview bitmap, 2 final image.
package n0;

public final class ResultDispatch implements Runnable {
    private final RequestProcessor processor;
    private final Object value;
    private final int kind;

    public ResultDispatch(RequestProcessor processor, Object value, int kind) {
        this.processor = processor;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            processor.postview = value;
        } else {
            processor.image = value;
        }
    }
}
