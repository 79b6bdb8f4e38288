// Name for the real ListenableFuture, as camera and capture jobs hand it back.
package futures

typealias FutureResult = com.google.common.util.concurrent.ListenableFuture<Any?>
