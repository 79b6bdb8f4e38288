package camera

/** The same checks as [Preconditions]. */
typealias Checks = Preconditions
