// Stand-in for the camera a surface request belongs to.
package camerastate

interface LifecycleOwnerHolder
