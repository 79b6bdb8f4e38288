package app.tasks;

/** Marks an encoder input fed through a Surface. */
public interface SurfaceInput {
}
