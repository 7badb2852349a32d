/*
 * Detects the first launch after an install or update by comparing the package's lastUpdateTime
 * with the one stored in the ahenv_install prefs. The answer is cached for the life of the
 * process. isUpgraded instead compares the package's update and install times directly.
 */
package app.envconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 安装状态：本次安装（或覆盖更新）后是否首次打开，是否为覆盖更新
 */
public final class InstallStateChecker {
    /**
     * Null until the first isFirstLaunch call, then fixed for the process.
     */
    private static Boolean firstLaunch;

    private InstallStateChecker() {
    }

    private static PackageInfo packageInfo(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 本进程内结果不变：首次判断时记下当前安装的更新时间 */
    public static synchronized boolean isFirstLaunch(Context ctx) {
        if (firstLaunch == null) {
            PackageInfo info = packageInfo(ctx);
            // If the package info can't be read, 0 is compared and stored in place of the update
            // time.
            long updateTime = info == null ? 0 : info.lastUpdateTime;
            SharedPreferences prefs = ctx.getSharedPreferences("ahenv_install", Context.MODE_PRIVATE);
            // True when no time was stored yet or the stored time differs. For example, stored
            // 1000 against a current 2000 after an update gives true.
            firstLaunch = !prefs.contains("update_time") || prefs.getLong("update_time", 0) != updateTime;
            // Storing the current time makes later processes see false until the package is
            // updated again.
            prefs.edit().putLong("update_time", updateTime).apply();
        }
        return firstLaunch;
    }

    public static boolean isUpgraded(Context ctx) {
        PackageInfo info = packageInfo(ctx);
        return info != null && info.lastUpdateTime > info.firstInstallTime;
    }
}
