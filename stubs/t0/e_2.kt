// Stand-in for the obfuscated payment use case t0.e_2 registered by the SDK's start-up block.
package t0

import u4.k

class e_2(private val holder: k) : Runnable {
    // The holder the use case was registered with, once it ran.
    @Volatile
    var registeredWith: k? = null

    override fun run() {
        registeredWith = holder
    }
}
