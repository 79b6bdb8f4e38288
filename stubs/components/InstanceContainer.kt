// Stand-in for a component container: instances looked up by class.
package components

interface InstanceContainer {
    fun get(type: Class<*>): Any?
}
