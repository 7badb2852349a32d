/*
 * App identity whose appKey is the package name read from the given Context.
 */
package meta;

import android.content.Context;

/** App 的标识信息：appKey 为包名 */
public final class AppMetaInfo {
    public final String appKey;

    private AppMetaInfo(String appKey) {
        this.appKey = appKey;
    }

    public static AppMetaInfo of(Context context) {
        return new AppMetaInfo(context.getPackageName());
    }
}
