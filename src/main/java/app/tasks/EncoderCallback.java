/*
 * Inherits execute() from ProcessingStepHolder, which sets codecReset on this callback.
 */
package app.tasks;

/** The MediaCodec callback of a MediaBuffer; buffer is the same object as encoder. */
public final class EncoderCallback extends ProcessingStepHolder {
    public final MediaBuffer buffer;

    public EncoderCallback(MediaBuffer buffer) {
        super(buffer);
        this.buffer = buffer;
    }
}
