/*
 * Being a fun interface, it can be written as a lambda, and provide may return null.
 */
package app.dispatch2

/**
 * A computation whose value completes a callback.
 */
fun interface ResultProvider {
    fun provide(): Any?
}
