// Stand-in for a camera pipe resource.
package resources

open class Resource {
    var released = false
        private set

    fun release() {
        released = true
    }
}
