/*
 * Static checks that DeviceIdManager uses to decide whether a cached or returned identifier counts
 * as real and whether the device takes the Honor/HMS oaid path. System properties are read by
 * reflection through android.os.SystemProperties.get, and any failure is logged and reported as an
 * empty string.
 */
package app.deviceid;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

import trace.TraceLog;

import logging.Logger;

/**
 * 设备ID工具类，提供系统属性获取、OAID验证等功能
 */
public class DeviceIdUtils {

    /**
     * 通过反射获取系统属性值
     */
    public static String getSystemProperty(String property) {
        TraceLog.step("");
        String propertyValue = "";

        // Reflection is used because SystemProperties is not public SDK API; any Throwable, such
        // as a missing class or method, leaves the result as the empty string.
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method getString = props.getDeclaredMethod("get", String.class);
            propertyValue = (String) (getString.invoke(props, property));
        } catch (Throwable tx) {
            Logger.info("SmidOaidQuery", "getBuildVersion throwable" + tx);
        }

        Logger.debug("SmidOaidQuery", "getBuildVersion: " + propertyValue);
        return propertyValue;
    }

    /**
     * 判断设备是否为荣耀EMUI系统
     */
    public static boolean isHonorEmui() {
        // The case-insensitive manufacturer check runs first, so non-Honor devices never reach
        // reflection; an Honor device qualifies only if the EMUI version property is non-empty.
        if (!"HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
            TraceLog.mark("");
            return false;
        }

        boolean result = !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
        TraceLog.mark("");
        return result;
    }

    /**
     * 验证OAID是否有效
     */
    public static boolean isValidOaid(String oaid) {
        TraceLog.mark("");

        if (TextUtils.isEmpty(oaid)) {
            return false;
        }

        if ("".equalsIgnoreCase(oaid)) {
            return false;
        }

        if ("".equals(oaid)) {
            return false;
        }

        // A value made only of '-' and '0' is rejected, so "00000000-0000-0000-0000-000000000000"
        // returns false while "00-1" returns true at the '1'.
        int count = oaid.length();

        for (int i = 0; i < count; i++) {
            char ch = oaid.charAt(i);

            if (ch == '-') {
                continue;
            }

            if (ch == '0') {
                continue;
            }

            return true;
        }

        return false;
    }

    /**
     * 验证SMID是否有效
     */
    public static boolean isValidSmid(String smid) {

        if (smid == null) {
            TraceLog.tick("");
            return false;
        }

        // 去除首尾空白
        smid = smid.trim();
        int length = smid.length();

        if (length <= 0) {
            TraceLog.tick("");
            return false;
        }

        for (int i = 0; i < length; ++i) {
            char ch = smid.charAt(i);

            if (ch != '0') {
                TraceLog.tick("");
                return true;
            }
        }

        TraceLog.tick("");
        return false;
    }
}
