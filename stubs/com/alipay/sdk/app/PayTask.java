// Stand-in for Alipay's PayTask: no Alipay client here, so a payment answers unpaid (resultStatus "6001") unless a
// test has called setPaid(true), which makes it answer paid ("9000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid;

    /** Tests only: whether a payment goes through. */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        // Alipay also returns result and memo keys.
        result.put("resultStatus", paid ? "9000" : "6001");
        return result;
    }
}
