/*
 * Drives the bridge from the host side the way the Dart code would. call() puts a method map on
 * the call channel. A handler on the result channel stores each reply's result map under its
 * callbackId in results, which callers poll. Both channels use the same messenger and the same
 * codec settings.
 */
package example

import app.payment.bridge.WeldaRiaBridge
import app.pipeline.PipelineHolder
import ka.FallbackCodec
import messaging.SessionSink

/**
 * Dart's part of the WeldaRia bridge: sends calls on the bridge's channel and keeps the results
 * that come back on the result channel, by callbackId.
 */
class DartSide(messenger: SessionSink) {
    /**
     * A concurrent map, so the handler's writes and the callers' reads need no extra locking.
     */
    val results: MutableMap<String, Map<*, *>> = java.util.concurrent.ConcurrentHashMap()
    private val calls = PipelineHolder(messenger, WeldaRiaBridge.CHANNEL, FallbackCodec(0), null, false)

    init {
        PipelineHolder(messenger, WeldaRiaBridge.RESULT_CHANNEL, FallbackCodec(0), null, false).setHandler { message, reply ->
            val result = message as Map<*, *>
            // The casts are unchecked, so a message without a string callbackId or a map result
            // throws here.
            results[result["callbackId"] as String] = result["result"] as Map<*, *>
            // Every message is acknowledged with a null reply.
            reply.onMessage(null)
        }
    }

    fun call(method: String, callbackId: String, vararg args: Pair<String, Any?>) {
        // hashMapOf keeps the last pair for a key, so an arg named method or callbackId overrides
        // the fixed ones.
        calls.sendMessage(hashMapOf("method" to method, "callbackId" to callbackId, *args), null)
    }

    fun reverse(callbackId: String, transactionUuid: String, token: String) = call(
        "reverse", callbackId, "transactionUuid" to transactionUuid, "enableReceiptUi" to false,
        "finishTimeOut" to 30L, "authType" to "jwt", "token" to token
    )
}
