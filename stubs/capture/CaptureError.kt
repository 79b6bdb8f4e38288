// The capture error: one type with i0.CaptureError.
package capture

typealias CaptureError = i0.CaptureError
