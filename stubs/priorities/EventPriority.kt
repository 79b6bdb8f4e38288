// Stand-in for the transport event priorities, in load order.
package priorities

enum class EventPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST,
}
