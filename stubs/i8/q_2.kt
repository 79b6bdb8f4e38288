// Stand-in for a type qualified by an annotation, the key of a component lookup.
package i8

data class q_2(val annotation: Class<*>, val type: Class<*>)
