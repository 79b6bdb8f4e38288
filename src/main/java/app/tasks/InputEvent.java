/*
 * Immutable; CallbackRunnable creates one per run, carrying its code.
 */
package app.tasks;

/** An event of the encoder's input, handed to OutputHandler.onInput. */
public final class InputEvent {
    public final int code;

    public InputEvent(int code) {
        this.code = code;
    }
}
