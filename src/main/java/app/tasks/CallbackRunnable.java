/*
 * Each run builds a fresh InputEvent from the fixed code and calls onInput on whichever thread
 * runs it.
 */
package app.tasks;

/** Hands an input event of the given code to an OutputHandler. */
public final class CallbackRunnable implements Runnable {
    public final OutputHandler handler;
    public final int code;

    public CallbackRunnable(OutputHandler handler, int code) {
        this.handler = handler;
        this.code = code;
    }

    @Override
    public void run() {
        handler.onInput(new InputEvent(code));
    }
}
