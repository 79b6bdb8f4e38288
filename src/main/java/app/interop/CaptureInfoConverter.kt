/*
 * Wraps a capture result's frame number and tags in a RequestInfo, returned as Any, so callers
 * cast it back.
 */
package app.interop

import app.coreimpl.CaptureResultWrapper

/** Converts a camera capture result into the request info handed to capture callbacks. */
object CaptureInfoConverter {
    class RequestInfo(@JvmField val frameNumber: Long, @JvmField val tags: Map<String, Any?>)

    @JvmStatic
    fun convert(result: CaptureResultWrapper): Any = RequestInfo(result.frameNumber, result.tags)
}
