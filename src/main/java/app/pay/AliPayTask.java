/*
 * Runs an Alipay payment off the main thread and reports the outcome on the main thread. pay
 * stores the callback, then starts a new thread that calls PayTask.payV2 with the order string and
 * posts the returned map to the main-looper handler as a message with what set to 1. The handler
 * calls onSuccess only when the map's resultStatus equals the string "9000". A null map or any
 * other status calls onFailure, and messages with any other what call neither.
 */
package app.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import logging.Logger;
import trace.TraceLog;

public class AliPayTask {
    public interface PayCallback {
        void onSuccess();

        void onFailure();
    }

    public PayCallback callback;

    public final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Object resultObj = msg.obj;
                if (resultObj != null) {
                    Map<?, ?> result = (Map<?, ?>) resultObj;
                    Object resultStatus = result.get("resultStatus");
                    if ("9000".equals(resultStatus)) {
                        if (callback != null) callback.onSuccess();
                        TraceLog.tag("");
                        TraceLog.note("");
                        return;
                    }
                }
                if (callback != null) callback.onFailure();
            }
            TraceLog.tag("");
            TraceLog.note("");
        }
    };

    public void pay(final Activity activity, final String orderInfo, PayCallback cb) {
        TraceLog.note("");
        TraceLog.tag("acfuic2_1749457745702");
        // Stored before the thread starts, so the handler finds it when the result message
        // arrives.
        this.callback = cb;
        Logger.log("AliPay start " + orderInfo);
        Runnable paymentRunnable = () -> {
            TraceLog.note("");
            PayTask alipay = new PayTask(activity);
            // payV2 blocks until the payment flow ends, which is why it runs on its own thread and
            // not the caller's.
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            handler.sendMessage(msg);
            Logger.log("AliPay end ");
        };
        Thread payThread = new Thread(paymentRunnable);
        payThread.start();
    }
}
