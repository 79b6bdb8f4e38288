// Name for app.dispatch2.TaskRunnable: PipelineHolder's invalidation listener is TaskRunnable type 22 (re-links the output edge).
package shared

typealias IndexedRunnable = app.dispatch2.TaskRunnable
