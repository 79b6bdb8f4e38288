// Stand-in for a component-registrar processor.
package i8

import com.google.firebase.components.ComponentRegistrar

interface e_2 {
    fun a(registrar: ComponentRegistrar): List<*>
}
