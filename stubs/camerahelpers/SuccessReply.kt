// Stand-in for the one-element success reply.
package camerahelpers

object SuccessReply {
    @JvmStatic
    fun wrap(value: Any?): List<*> = listOf(value)
}
