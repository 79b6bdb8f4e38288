// Stand-in for a holder of a one-shot Runnable.
package activityhost

class PendingRunnable(@JvmField var runnable: Runnable?)
