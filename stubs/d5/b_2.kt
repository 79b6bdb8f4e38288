// Stand-in for the obfuscated logging use case d5.b_2 registered by the SDK's start-up block.
package d5

import u4.k

class b_2(private val holder: k, private val mode: Int) : Runnable {
    override fun run() {
        holder.loggingMode = mode
    }
}
