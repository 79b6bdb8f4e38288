/*
 * Relays the outcome of a dismiss request from the payment SDK to the bridge callback named by
 * callbackId, building each result with WeldaRiaBridge.createResult and sending it with
 * sendResult.
 */
package app.payment.bridge;

import androidx.annotation.NonNull;

import io.weldaria.sdk.utils.enums.DismissFailure;
import io.weldaria.sdk.utils.listeners.DismissListener;

import java.util.HashMap;

public final class DismissResultListener implements DismissListener {

    public final String callbackId;

    public DismissResultListener(String callbackId) {
        this.callbackId = callbackId;
    }

    @Override
    public void onDismiss(boolean isDismissed) {
        HashMap<String, Object> ret = WeldaRiaBridge.createResult(200, null);
        WeldaRiaBridge.sendResult(ret, callbackId);
    }

    @Override
    public void onDismissFailure(@NonNull DismissFailure dismissFailure) {
        // Only the GeneralFailure subtype produces a result, code 401 carrying its message; other
        // failure subtypes send nothing to the callback.
        if (dismissFailure instanceof DismissFailure.GeneralFailure){
            String message = ((DismissFailure.GeneralFailure) dismissFailure).getMessage();
            HashMap<String, Object> ret = WeldaRiaBridge.createResult(401, message);
            WeldaRiaBridge.sendResult(ret, callbackId);
        }
    }
}
