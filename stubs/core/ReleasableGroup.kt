// Stand-in for a group of resources released together.
package core

class ReleasableGroup(private vararg val members: AutoCloseable) {
    fun release() {
        for (member in members) member.close()
    }
}
