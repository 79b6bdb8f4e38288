// Stand-in for an executor-callback call: delegate is the wrapped call.
package executorcall

class ExecutorCallbackCall(@JvmField val delegate: Any?)
