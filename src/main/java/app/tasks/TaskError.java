/*
 * A checked exception, so callers must catch or declare it.
 */
package app.tasks;

/** An encoder error with its message and cause. */
public final class TaskError extends Exception {
    public TaskError(String message, Throwable cause) {
        super(message, cause);
    }
}
