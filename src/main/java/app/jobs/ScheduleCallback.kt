/*
 * A fun interface, so Kotlin callers can pass a lambda.
 */
package app.jobs

/** Told when scheduling an event fails (null = scheduled). */
fun interface ScheduleCallback {
    fun onSchedule(error: Exception?)
}
