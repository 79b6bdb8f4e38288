/*
 * DeferredTask.release completes this request's completer with the new encoder once the encoder
 * factory succeeds.
 */
package app.surface

import android.util.Range
import android.util.Size
import completion.CompletableCallback

/** A request for a surface of [size]; its completer finishes once the request is serviced. */
class FrameSurfaceRequest(
    @JvmField val size: Size,
    @JvmField val dynamicRange: DynamicRangeSpec,
    @JvmField val frameRateRange: Range<Int>
) {
    @JvmField
    val completer = CompletableCallback()
}
