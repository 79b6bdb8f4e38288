package app.dispatch2

// Component container: each instance registered under its qualifier.
class QualifiedComponentContainer(private val components: Map<i8.q_2, Any?>) : i8.b_2 {
    fun get(qualified: i8.q_2): Any? = components[qualified]
}
