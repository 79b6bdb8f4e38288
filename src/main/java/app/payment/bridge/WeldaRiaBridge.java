/*
 * Connects the engine's message channels to the payment SDK. onAttachedToEngine opens an inbound
 * channel handled here and a static outbound one; handleMessage starts a dismissal or a reversal
 * and acknowledges the message at once; sendResult later posts an outcome keyed by the caller's
 * callbackId. The SDK client is built on the first reversal and reused after that. receiptToMap
 * turns receipts into nested HashMaps and ArrayLists.
 */
package app.payment.bridge;

import android.content.Context;

import app.pipeline.PipelineHolder;
import io.weldaria.sdk.Environments;
import io.weldaria.sdk.WeldaRia;
import io.weldaria.sdk.data.models.TransactionReceipt;
import io.weldaria.sdk.utils.enums.AuthenticationData;
import io.weldaria.sdk.utils.enums.DismissFailure;
import ka.FallbackCodec;
import kotlin.Unit;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;
import messaging.MessageHandler;
import messaging.SessionSink;
import video.ReplyChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The WeldaRia plug-in of the Flutter engine: Dart's calls arrive on {@link #CHANNEL} as maps with
 * "method" and "callbackId"; each result goes back on {@link #RESULT_CHANNEL} with that callbackId.
 */
public final class WeldaRiaBridge implements MessageHandler {

    public static final String CHANNEL = "app.payment.bridge/weldaria";
    public static final String RESULT_CHANNEL = "app.payment.bridge/weldaria/result";

    /**
     * Static, so every instance shares it; it is null until onAttachedToEngine runs, and each
     * later attachment replaces it.
     */
    private static PipelineHolder resultChannel;

    /**
     * encodeDefaults keeps properties that hold their default values in the JSON; the lambda
     * returns Unit.INSTANCE because Java is implementing a Kotlin function type.
     */
    private static final Json JSON = JsonKt.Json(Json.Default, builder -> {
        builder.setEncodeDefaults(true);
        return Unit.INSTANCE;
    });

    private final Context context;

    // Built from the first call that carries credentials.
    public WeldaRia weldaRiaSdk;

    public WeldaRiaBridge(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onAttachedToEngine(SessionSink messenger) {
        resultChannel = new PipelineHolder(messenger, RESULT_CHANNEL, new FallbackCodec(0), null, false);
        new PipelineHolder(messenger, CHANNEL, new FallbackCodec(0), null, false).setHandler(this);
    }

    @Override
    public void handleMessage(Object message, ReplyChannel reply) {
        Map<?, ?> call = (Map<?, ?>) message;
        String callbackId = (String) call.get("callbackId");
        switch ((String) call.get("method")) {
            case "dismiss": {
                DismissResultListener listener = new DismissResultListener(callbackId);
                // Without a client, a general failure is reported to the same listener a real
                // dismissal would use.
                if (weldaRiaSdk == null) {
                    listener.onDismissFailure(new DismissFailure.GeneralFailure("WeldaRia is not set up"));
                } else {
                    weldaRiaSdk.dismiss(listener);
                }
                break;
            }
            case "reverse": {
                String authType = (String) call.get("authType");
                String token = (String) call.get("token");
                // The first reversal builds the client from its own credentials; later reversals
                // reuse that client and pass their authType and token only to the listener.
                if (weldaRiaSdk == null) {
                    weldaRiaSdk = new WeldaRia.Builder()
                            .context(context)
                            .authenticationData(buildAuthentication(authType, token))
                            .environment(Environments.PRODUCTION)
                            .build();
                }
                weldaRiaSdk.reverse((String) call.get("transactionUuid"), (Boolean) call.get("enableReceiptUi"),
                        ((Number) call.get("finishTimeOut")).longValue(), true,
                        new ReversalResultListener(this, callbackId, authType, token));
                break;
            }
        }
        // Every call is acknowledged with null straight away, including methods that match no
        // case; the acknowledgement carries no outcome.
        reply.onMessage(null);
    }

    public AuthenticationData buildAuthentication(String authType, String token) {
        // Only jwt, in any letter case, is accepted; any other value, including null, throws
        // IllegalArgumentException.
        if (!"jwt".equalsIgnoreCase(authType)) {
            throw new IllegalArgumentException("unsupported authType " + authType);
        }
        return new AuthenticationData.Jwt(token);
    }

    /**
     * Builds the inner payload: createResult(0, "ok") gives {status=0, message=ok}.
     */
    public static HashMap<String, Object> createResult(int code, String message) {
        HashMap<String, Object> ret = new HashMap<>();
        ret.put("status", code);
        ret.put("message", message);
        return ret;
    }

    public static void sendResult(HashMap<String, Object> ret, String callbackId) {
        // Example: sendResult(createResult(0, "ok"), "7") sends {callbackId=7, result={status=0,
        // message=ok}}.
        HashMap<String, Object> result = new HashMap<>();
        result.put("callbackId", callbackId);
        result.put("result", ret);
        // Needs onAttachedToEngine to have run; before that, resultChannel is null.
        resultChannel.sendMessage(result, null);
    }

    public static Map<String, Object> receiptToMap(TransactionReceipt receipt) {
        // Serialises the receipt to a JSON string, parses it back as a JSONObject and unpacks that
        // into plain collections.
        try {
            //noinspection unchecked
            return (Map<String, Object>) toValue(new JSONObject(JSON.encodeToString(TransactionReceipt.Companion.serializer(), receipt)));
        } catch (JSONException e) {
            // Rethrown unchecked, so callers need not declare JSONException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Recursively turns JSONObject into HashMap, JSONArray into ArrayList and JSONObject.NULL into
     * null, and keeps other leaves as they are; {"a":[1,null]} becomes {a=[1, null]}.
     */
    private static Object toValue(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toValue(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
