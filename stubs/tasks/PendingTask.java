// Stand-in for a play-services style task as its listeners and continuations see it.
package tasks;

public interface PendingTask {
    boolean isSuccessful();

    Exception getException();

    Object getResult();
}
