/*
 * CallbackRunnable calls onInput; MediaBuffer.handleError queues its errors for the handler on the
 * output executor.
 */
package app.tasks;

import ka.MessageAction;

/** Receives an encoder's output configuration, input events and errors. */
public interface OutputHandler {
    void dispatch(MessageAction action);

    void onInput(InputEvent event);

    void onEncodeError(TaskError error);
}
