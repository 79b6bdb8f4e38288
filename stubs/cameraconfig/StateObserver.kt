// Stand-in for an observable's observer.
package cameraconfig

interface StateObserver {
    fun notifyListener(state: ObservedState?)
}
