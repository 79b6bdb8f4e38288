/*
 * Looks up device quirks by class through the camera-video DeviceQuirks list.
 */
package app.quirks

import androidx.camera.core.impl.Quirk
import androidx.camera.video.internal.compat.quirk.DeviceQuirks

/** The device's video quirks, from the real camera-video quirk list. */
object DeviceQuirkRegistry {
    @JvmField
    val quirks = Quirks()

    class Quirks {
        // The cast is unchecked, so a class that is not a Quirk is not rejected here.
        @Suppress("UNCHECKED_CAST")
        fun get(type: Class<*>): Any? = DeviceQuirks.get(type as Class<Quirk>)
    }
}
