/*
 * Every begin must be matched by Trace.endSection on the same thread.
 */
package camera

import android.os.Trace

/** Trace sections. */
object TraceSection {
    @JvmStatic
    fun begin(name: String) = Trace.beginSection(name)
}
