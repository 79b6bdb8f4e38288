package app.tasks;

/** A party registered on a MediaBuffer for its encoded output. */
public interface Listener {
}
