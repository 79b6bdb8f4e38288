// Stand-in for the obfuscated payment use case registered by the SDK's start-up block.
package t0

import u4.ComponentHolder

class GetPaymentUseCase(private val holder: ComponentHolder) : Runnable {
    // The holder the use case was registered with, once it ran.
    @Volatile
    var registeredWith: ComponentHolder? = null

    override fun run() {
        registeredWith = holder
    }
}
