/*
 * In onCreate, attaches the payment bridge to the activity's messenger. It then registers the
 * camera-characteristics and system-services handlers on that same messenger, both backed by one
 * shared ApiRegistrar.
 */
package com.motixa.merchant

import android.app.Activity
import android.os.Bundle
import app.payment.bridge.WeldaRiaBridge
import camera.CameraCharacteristicsMessages
import camera.SystemServicesMessages
import ka.ApiRegistrar
import ka.CameraCharacteristicsApi
import ka.SystemServicesManagerApi
import messaging.SessionSink

/**
 * The app's launcher: attaches the app's plug-ins to the Flutter engine's messenger.
 */
class MainActivity : Activity() {
    val messenger = SessionSink()
    lateinit var weldaRiaBridge: WeldaRiaBridge

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bridge is lateinit, so reading it before onCreate throws.
        weldaRiaBridge = WeldaRiaBridge(this)
        weldaRiaBridge.onAttachedToEngine(messenger)
        val registrar = ApiRegistrar()
        CameraCharacteristicsMessages.setUpCameraCharacteristicsApi(messenger, CameraCharacteristicsApi(registrar))
        SystemServicesMessages.setUpSystemServicesManagerApi(messenger, SystemServicesManagerApi(registrar, this))
    }
}
