// Stand-in for the firebase_messaging plugin's background service and its Dart background isolate.
package io.flutter.plugins.firebase.messaging

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import java.util.concurrent.CountDownLatch

class FlutterFirebaseMessagingBackgroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    /** The background isolate: takes each push Intent and releases its latch once handled. */
    class Isolate {
        @JvmField
        val handled = java.util.concurrent.CopyOnWriteArrayList<Intent>()

        fun handleIntent(intent: Intent, latch: CountDownLatch?) {
            handled.add(intent)
            latch?.countDown()
        }
    }

    companion object {
        @JvmField
        val isolate = Isolate()

        /** Queues a push Intent for background processing by starting this service. */
        @JvmStatic
        fun enqueueMessageProcessing(context: Context, intent: Intent, highPriority: Boolean) {
            intent.putExtra("highPriority", highPriority)
            context.startService(intent)
        }
    }
}
