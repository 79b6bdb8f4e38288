// Stand-in for a listenable future type: the real ListenableFuture interface.
package concurrent

typealias PendingFuture = com.google.common.util.concurrent.ListenableFuture<*>
