// Stand-in name for the real Firebase ComponentFactory.
package components

typealias InstanceFactory = com.google.firebase.components.ComponentFactory<Any?>
