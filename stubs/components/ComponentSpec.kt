// Stand-in for a component declaration with its factory.
package components

class ComponentSpec(@JvmField val factory: InstanceFactory)
