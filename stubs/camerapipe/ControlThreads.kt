// Stand-in for the camera control's threads.
package camerapipe

import java.util.concurrent.Executor

class ControlThreads(@JvmField val sequentialExecutor: Executor)
