/*
 * Relays the outcome of a reversal from the payment SDK to the bridge callback named by
 * callbackId. A finished reversal sends code 200 with every receipt converted to a map, while the
 * failure subtypes are mapped to codes 401 to 404. An authentication failure under JWT auth also
 * rebuilds the SDK's authentication through the plugin from the stored auth type and token.
 */
package app.payment.bridge;

import android.util.Log;

import androidx.annotation.NonNull;

import io.weldaria.sdk.data.models.TransactionReceipt;
import io.weldaria.sdk.utils.enums.ReversalFailure;
import io.weldaria.sdk.utils.enums.TransactionData;
import io.weldaria.sdk.utils.listeners.ReversalListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReversalResultListener implements ReversalListener {

  public final WeldaRiaBridge plugin;
  public final String callbackId;

  /**
   * Kept only so an authentication failure can rebuild credentials for later SDK calls.
   */
  public final String authType, token;


  public ReversalResultListener(WeldaRiaBridge plugin, String callbackId, String authType,String token) {
    this.plugin = plugin;
    this.callbackId = callbackId;
    this.authType = authType;
    this.token = token;
  }


  @Override
  public void onReversalFinished(@NonNull TransactionData transactionData) {
    List<Map<String, Object>> receiptList = new ArrayList<>();

    // Receipts keep the SDK's order, and an empty receipt list still yields a 200 result.
    for (TransactionReceipt receipt : transactionData.getReceipts()) {
      receiptList.add(WeldaRiaBridge.receiptToMap(receipt));
    }

    HashMap<String, Object> ret = WeldaRiaBridge.createResult(200, "Payment Success");
    ret.put("list", receiptList);

    WeldaRiaBridge.sendResult(ret, callbackId);
  }


  @Override
  public void onReversalFailed(@NonNull ReversalFailure reversalFailure) {

    if (reversalFailure instanceof ReversalFailure.AuthenticationFailed) {

      String antMsg = ((ReversalFailure.AuthenticationFailed) reversalFailure).toString();

      // Substitutes a fixed message when the failure's toString text is empty.
      if ("".equals(antMsg) || antMsg.length() <= 0) {
        antMsg = "Authentication failed invalid signature";

      }

      HashMap<String, Object> ret = WeldaRiaBridge.createResult(401, antMsg);

      WeldaRiaBridge.sendResult(ret, callbackId);

      // The 401 is sent first, so this refresh only affects later calls, not the reversal just
      // reported; the comparison ignores case.
      if (authType.equalsIgnoreCase("jwt")) {

        Log.d("..call jwt call.1111...", "updating authentication");

        // Re-authentication

        plugin.weldaRiaSdk.updateAuthentication(plugin.buildAuthentication(authType, token));

      }

    } else if (reversalFailure instanceof ReversalFailure.GeneralFailure) {
      HashMap<String, Object> ret = WeldaRiaBridge.createResult(402, "Something went wrong !");
      WeldaRiaBridge.sendResult(ret, callbackId);

    } else if (reversalFailure instanceof ReversalFailure.FailureMessage) {
      HashMap<String, Object> ret = WeldaRiaBridge.createResult(403, "Failure message !");
      WeldaRiaBridge.sendResult(ret, callbackId);

    } else if (reversalFailure instanceof ReversalFailure.InvalidStatus) {
      // Same empty-text fallback as the authentication case, reported as 404.
      String invMsg = ((ReversalFailure.InvalidStatus) reversalFailure).toString();

      if ("".equals(invMsg) || invMsg.length() <= 0) {
        invMsg = "Invalid status response";

      }

      HashMap<String, Object> ret = WeldaRiaBridge.createResult(404, invMsg);
      WeldaRiaBridge.sendResult(ret, callbackId);
    }

  }
}
