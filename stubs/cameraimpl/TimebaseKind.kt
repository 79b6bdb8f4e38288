// Stand-in name for the real CameraX Timebase.
package cameraimpl

typealias TimebaseKind = androidx.camera.core.impl.Timebase
