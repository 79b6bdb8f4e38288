// Stand-in for the generated API registrar: the codec of its channels and the instances known by identifier.
package ka

import messaging.MessageEncoder

class ApiRegistrar {
    @JvmField
    val instances: MutableMap<Long, Any?> = java.util.concurrent.ConcurrentHashMap()

    fun codec(): MessageEncoder = FallbackCodec(0)
}
