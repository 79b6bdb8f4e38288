/*
 * Plays Android's part under Robolectric for the SDK's plugin calls. install() registers the
 * plugin's package and its control receiver. step() idles the main looper and builds each
 * CommunicationActivity the app started. It hands that activity's for-result intent to the plugin,
 * then feeds the plugin's finish() answer back as the activity's result. runUntil() repeats step()
 * until a condition holds. open carries the screen that is waiting for an answer from one round to
 * the next.
 */
package example

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import io.weldaria.sdk_internal.hiddenApp.CommunicationActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import paymentplugin.PaymentPlugin

/**
 * Android's part under Robolectric: installs the plugin stand-in's package and control receiver,
 * starts the CommunicationActivity the SDK asks for, hands its plugin intent to the stand-in and
 * the stand-in's answer back as the activity result.
 */
class PluginHost(private val app: Application, val plugin: PaymentPlugin) {
    /**
     * Holds the most recently opened screen and its plugin intent until they are answered; a later
     * start in the same round replaces it.
     */
    private var open: Pair<ActivityController<CommunicationActivity>, Intent>? = null

    /** Every request the plugin received, in order. */
    val requests = mutableListOf<Bundle>()

    fun install(versionCode: Long = 1) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = plugin.packageName
            longVersionCode = versionCode
            applicationInfo = ApplicationInfo().apply { packageName = plugin.packageName }
        })
        // The receiver is exported and filtered on ACTION, so broadcasts with that action reach
        // the plugin's control receiver.
        app.registerReceiver(plugin.controlReceiver, IntentFilter(ACTION), Context.RECEIVER_EXPORTED)
    }

    /** One round: run the main thread's queue, open a requested plugin screen, answer the open one. */
    fun step(answer: Boolean = true) {
        // Idling first lets queued work post its activity starts before they are drained below.
        shadowOf(Looper.getMainLooper()).idle()
        while (true) {
            // Drains every started activity; starts of any class other than CommunicationActivity
            // are dropped.
            val started = shadowOf(app).nextStartedActivity ?: break
            if (started.component?.className != CommunicationActivity::class.java.name) continue
            val controller = Robolectric.buildActivity(CommunicationActivity::class.java, started).setup()
            // The activity's first for-result start is taken as the plugin intent; the check below
            // throws IllegalStateException if its action or package differ.
            val pluginIntent = shadowOf(controller.get()).nextStartedActivityForResult.intent
            check(pluginIntent.action == ACTION && pluginIntent.`package` == plugin.packageName)
            requests += pluginIntent.extras!!
            plugin.open(pluginIntent.extras!!)
            open = controller to pluginIntent
        }
        // With answer false the screen stays open, so a later step can answer it.
        if (answer) open?.let { (controller, pluginIntent) ->
            open = null
            val (code, data) = plugin.finish()
            // A null answer bundle becomes a null result intent.
            shadowOf(controller.get()).receiveResult(pluginIntent, code, data?.let { Intent().putExtras(it) })
            // After the result arrives, the activity is taken through pause, stop and destroy.
            controller.pause().stop().destroy()
        }
    }

    fun runUntil(answer: Boolean = true, timeoutMs: Long = 60_000, done: () -> Boolean) {
        // A wall-clock deadline: with the default, about 60 seconds after the call.
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            // done is tested before each round, so a condition that already holds skips the
            // rounds; past the deadline this throws IllegalStateException "timed out".
            check(System.currentTimeMillis() < end) { "timed out" }
            step(answer)
            // A short pause between rounds lets work on other threads move on.
            Thread.sleep(2)
        }
        // A last idle runs whatever the final round queued.
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        const val ACTION = "weldaria.payment.plugin.v1"
    }
}
