// Stand-in for the task executor handed to the context components.
package shared

import java.util.concurrent.Executor

class Dependencies(@JvmField val executor: Executor)
