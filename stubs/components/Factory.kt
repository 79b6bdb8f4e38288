// Stand-in for a component factory.
package components

interface Factory {
    fun create(container: Container): Any?
}
