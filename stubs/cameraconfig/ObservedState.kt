// Stand-in for a value that an observable hands to its observers.
package cameraconfig

interface ObservedState
