// Stand-in for the WeChat app on the device and WeChat's server (a sign-in service that cannot be had): installed or
// not as a test or the console sets it; it answers an auth request with a one-time code standing for its user's openid
// of the app id, and hands each response to the app's wxapi entry activity, as WeChat does.
package com.tencent.mm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class WeChatApp {
    private static volatile boolean installed;
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final AtomicInteger next = new AtomicInteger(1);

    private WeChatApp() {
    }

    public static void setInstalled(boolean value) {
        installed = value;
    }

    public static boolean isInstalled() {
        return installed;
    }

    /** The user agrees to sign in to the app: a code for the user's openid of that app. */
    public static String authorize(String appId) {
        String code = "wxcode-" + next.getAndIncrement();
        codes.put(code, "openid-" + appId);
        return code;
    }

    /** WeChat's server: the openid a code stands for, null if unknown; a code serves once. */
    public static String exchangeCode(String code) {
        return code == null ? null : codes.remove(code);
    }

    /** Starts the app's entry activity (WXPayEntryActivity for pay) with a response of the type and the fields. */
    public static void respond(Context context, int type, Map<String, ?> fields) {
        Bundle extras = new Bundle();
        extras.putInt("_wxapi_command_type", type);
        for (Map.Entry<String, ?> field : fields.entrySet()) {
            if (field.getValue() instanceof Integer) {
                extras.putInt(field.getKey(), (Integer) field.getValue());
            } else if (field.getValue() != null) {
                extras.putString(field.getKey(), String.valueOf(field.getValue()));
            }
        }
        String entry = context.getPackageName()
                + (type == ConstantsAPI.COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity");
        context.startActivity(new Intent().setClassName(context, entry).putExtras(extras)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
