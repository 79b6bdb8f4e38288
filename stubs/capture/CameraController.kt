// Stand-in for an image-delivery controller: a pending image goes to the consumer once.
package capture

class CameraController(private val consumer: (Any) -> Unit) {
    @JvmField val lock = Any()
    @JvmField var pendingSink: Any? = null
    @JvmField var pendingImage: Any? = null

    fun deliver(image: Any) = consumer(image)
}
