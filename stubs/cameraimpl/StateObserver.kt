// Stand-in name for o0.ResultConsumer (the same state observer).
package cameraimpl

typealias StateObserver = o0.ResultConsumer
