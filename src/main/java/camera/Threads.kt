package camera

/** The same thread checks as [ThreadChecker]. */
typealias Threads = ThreadChecker
