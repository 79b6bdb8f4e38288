// Stand-in for a Pigeon proxy API: its registrar and instance manager.
package camerax

class ChannelApi(@JvmField val registrar: Registrar) {
    class Registrar {
        @JvmField val instanceManager = InstanceManager()
    }

    /** Instances created by Dart, by identifier. */
    class InstanceManager {
        @JvmField val instances = HashMap<Long, Any>()

        @Synchronized
        fun add(identifier: Long, instance: Any) {
            require(identifier >= 0) { "Identifier must be >= 0: $identifier" }
            require(!instances.containsKey(identifier)) { "Identifier has already been added: $identifier" }
            instances[identifier] = instance
        }
    }
}
