/*
 * Holds the messaging auto-init task; shouldRun reads FirebaseMessaging's auto-init flag.
 */
package app.dispatch2

import com.google.firebase.messaging.FirebaseMessaging

/** The messaging auto-init event handler: [task] starts a sync when auto-init is on. */
class AutoInitHandler(@JvmField val task: AutoInit) {
    class AutoInit(@JvmField val messaging: Any) {
        /**
         * messaging is stored as Any, so any other type throws ClassCastException here.
         */
        fun shouldRun(): Boolean = (messaging as FirebaseMessaging).isAutoInitEnabled
    }
}
