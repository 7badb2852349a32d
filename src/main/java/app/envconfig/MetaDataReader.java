/*
 * Reads the application's manifest meta-data Bundle. It falls back to a new empty Bundle when the
 * meta-data is absent or the package lookup fails, so getMetaData never returns null.
 */
package app.envconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest 中 application 的 meta-data，没有时为空 Bundle
 */
public final class MetaDataReader {
    private MetaDataReader() {
    }

    public static Bundle getMetaData(Context ctx) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is only logged as a warning, then the empty Bundle is returned.
            AppLogger.warn("meta-data: " + e);
        }
        return new Bundle();
    }
}
