package camera

/** The same log helpers as [Logger2]. */
typealias Logs = Logger2
