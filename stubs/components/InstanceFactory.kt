// Stand-in for a component factory: creates an instance from a container.
package components

interface InstanceFactory {
    fun create(container: InstanceContainer?): Any?
}
