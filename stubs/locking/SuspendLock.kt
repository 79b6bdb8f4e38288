// The suspending lock: the kotlinx coroutines mutex.
package locking

typealias SuspendLock = kotlinx.coroutines.sync.Mutex
