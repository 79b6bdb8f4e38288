// Stand-in for the reason an event was dropped.
package metrics

enum class DropReason {
    INVALID_PAYLOD,
}
