// Stand-in for the obfuscated logging use case registered by the SDK's start-up block.
package d5

import u4.ComponentHolder

class LoggingUseCase(private val holder: ComponentHolder, private val mode: Int) : Runnable {
    override fun run() {
        holder.loggingMode = mode
    }
}
