// Stand-in for an image-capture processing request: its id and its capture state.
package n0;

public class ProcessingRequest {
    public final Object requestId;
    public final CaptureState captureState;

    public ProcessingRequest(Object requestId, CaptureState captureState) {
        this.requestId = requestId;
        this.captureState = captureState;
    }
}
