// Stand-in for Alipay's payment SDK (a billing service that cannot be had here): every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Alipay's code for a payment that did not go through. */
    public static final String UNPAID = "4000";

    private static volatile String resultStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** The answer of the next payments; only a test's own call changes it. */
    public static void answerForTest(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
