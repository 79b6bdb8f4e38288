// Stand-in for a captured image (ImageProxy-like) that must be closed.
package i0;

public class CapturedImage implements AutoCloseable {
    public boolean closed;

    @Override
    public void close() {
        closed = true;
    }
}
