/*
 * Sends one request at a time to an external payment plugin and returns its answer to a suspend
 * callback. send adds version extras, starts this activity in a new task and stores the callback
 * in companion state. onCreate forwards the same extras to the plugin package named in the bundle
 * and records the lowercased transaction id. onPluginResult clears the busy flag, passes
 * successful extras to the callback and finishes; otherwise the finishing branch of onPause passes
 * an empty Bundle.
 */
package io.weldaria.sdk_internal.hiddenApp

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.dispatch2.ChannelHandler
import io.weldaria.sdk.R
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

internal class CommunicationActivity : AppCompatActivity() {

    companion object {
        /**
         * Kept in the companion so it outlives the activity instance and links send to the later
         * result or finish.
         */
        private var callbackAction: (suspend (Bundle) -> Unit)? = null
        var requestId: String? = null
        /**
         * Set by send and cleared on a plugin result or in onDestroy.
         */
        var ongoingRequest = AtomicBoolean(false)

        fun send(context: Context, bundle: Bundle, callback: suspend (Bundle) -> Unit) {
            // A call made while a request is in flight returns at once, so its callback is never
            // stored or invoked.
            if (ongoingRequest.get())
                return
            ongoingRequest.set(true)

            bundle.putString("versionName", "2.1.98")
            bundle.putInt(
                "versionCode",
                125
            )

            val intent = Intent(context, CommunicationActivity::class.java)
            intent.putExtras(bundle)
            // Needed because the caller's context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            callbackAction = callback
        }

        // The plugin's activity result: ends the request and hands the result bundle to the callback.
        @JvmStatic
        fun onPluginResult(activity: CommunicationActivity, result: ActivityResult?) {
            ongoingRequest.set(false)
            if (result?.resultCode == RESULT_OK) {
                // Only RESULT_OK reaches the callback here, with an empty Bundle when the
                // plugin returned no extras. It is taken, so the finish below does not call it again.
                val callback = callbackAction
                callbackAction = null
                activity.lifecycleScope.launch {
                    requestId = null
                    callback?.invoke(result.data?.extras ?: Bundle())
                }
            }
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        } else
            ActivityInfo.SCREEN_ORIENTATION_LOCKED
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_communication)
        val resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ChannelHandler(0, this))

        val bundle = intent.extras ?: Bundle()

        // The plugin package comes from "paymentPlugin"; a missing key passes null, which leaves
        // the intent unrestricted to a package.
        val pluginIntent =
            Intent("weldaria.payment.plugin.v1")
                .setPackage(bundle.getString("paymentPlugin"))
        pluginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        pluginIntent.putExtras(bundle)

        // Read back from the forwarded extras; for example "TX-9A" is stored as "tx-9a".
        requestId = pluginIntent.extras?.getString("localTransactionId")?.lowercase()
        resultLauncher.launch(pluginIntent)
    }

    override fun onDestroy() {
        ongoingRequest.set(false)
        super.onDestroy()
    }

    override fun onPause() {
        // A finish without a successful result invokes the callback with an empty Bundle.
        if (isFinishing) {
            lifecycleScope.launch {
                callbackAction?.invoke(Bundle())
            }
        }
        super.onPause()
    }
}
