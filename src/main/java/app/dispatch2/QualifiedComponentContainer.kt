/*
 * Resolves components by their qualifier from a fixed map; an unknown qualifier yields null.
 */
package app.dispatch2

import com.google.firebase.components.Qualified

// Component container: each instance registered under its qualifier.
class QualifiedComponentContainer(private val components: Map<Qualified<*>, Any?>) : components.Container {
    fun get(qualified: Qualified<*>): Any? = components[qualified]
}
