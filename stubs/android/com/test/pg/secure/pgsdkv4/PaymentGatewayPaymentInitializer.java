package com.test.pg.secure.pgsdkv4;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Plain stand-in for the card gateway SDK, which is not available to this build. No payment can be
 * made: every payment is answered as failed ("Transaction failed", no transaction id) through the
 * activity's onActivityResult, with PGConstants.REQUEST_CODE and the answer in
 * PGConstants.PAYMENT_RESPONSE, as the gateway's own screen would return it.
 */
public class PaymentGatewayPaymentInitializer {

    private static final String TAG = "PaymentGateway";

    private final PaymentParams params;
    private final Activity activity;

    public PaymentGatewayPaymentInitializer(PaymentParams params, Activity activity) {
        this.params = params;
        this.activity = activity;
    }

    public void initiatePaymentProcess() {
        final Intent data = new Intent();
        try {
            JSONObject response = new JSONObject();
            response.put("transaction_id", "");
            response.put("order_id", params.orderId);
            response.put("amount", params.amount);
            response.put("currency", params.currency);
            response.put("response_code", 1000);
            response.put("response_message", "Transaction failed");
            data.putExtra(PGConstants.PAYMENT_RESPONSE, response.toString());
        } catch (JSONException e) {
            data.putExtra(PGConstants.PAYMENT_RESPONSE, "null");
        }
        // Delivered after the caller returns, as a result from another screen would be.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing()) {
                return;
            }
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, PGConstants.REQUEST_CODE, Activity.RESULT_OK, data);
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "cannot deliver the payment result", e);
            }
        });
    }
}
