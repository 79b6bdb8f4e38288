// Stand-in name for cameraimpl.DeferredSurfaceCoordinator (the same session config builder).
package registry

typealias CameraBinding = cameraimpl.DeferredSurfaceCoordinator
