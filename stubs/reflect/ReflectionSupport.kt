// Stand-in for gson's reflection helper: describes a constructor.
package reflect

import java.lang.reflect.Constructor

object ReflectionSupport {
    @JvmField
    val logger: Any? = null

    @JvmStatic
    fun describe(constructor: Constructor<*>): String =
        constructor.declaringClass.name + constructor.parameterTypes.joinToString(", ", "(", ")") { it.simpleName }
}
