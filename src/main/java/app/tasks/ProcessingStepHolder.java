/*
 * The flag is volatile, so codec callback threads see it once execute() sets it; nothing here
 * clears it.
 */
package app.tasks;

/** A codec callback of one MediaBuffer; execute() resets it so later codec events are dropped. */
public class ProcessingStepHolder {
    public final MediaBuffer encoder;
    public volatile boolean codecReset;

    public ProcessingStepHolder(MediaBuffer encoder) {
        this.encoder = encoder;
    }

    public void execute() {
        codecReset = true;
    }
}
