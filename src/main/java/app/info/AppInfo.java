/*
 * Returns the app's label from the package manager.
 */
package app.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 应用信息
 */
public final class AppInfo {

    /** 应用名（label），取不到时返回 def */
    public static String getName(Context context, String def) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            return label == null ? def : label.toString();
        } catch (Exception e) {
            return def;
        }
    }
}
