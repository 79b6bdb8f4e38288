package app.futures

/** The real listenable future type. */
typealias ListenableResult = com.google.common.util.concurrent.ListenableFuture<*>
