/*
 * MediaBuffer sets STARTED, PAUSED, ERROR and RELEASED; CONFIGURED is its initial state.
 */
package app.tasks;

/** Internal state of an encoder's MediaBuffer; ActionRunnable relies on the ordinals. */
public enum BufferState {
    CONFIGURED, STARTED, PAUSED, STOPPING, PENDING_START, PENDING_START_PAUSED, PENDING_RELEASE, ERROR, RELEASED
}
