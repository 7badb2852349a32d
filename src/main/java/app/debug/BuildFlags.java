/*
 * Reports whether the running app was built debuggable by testing FLAG_DEBUGGABLE in its
 * application info flags.
 */
package app.debug;

import android.content.pm.ApplicationInfo;

import app.util.AppContext;

public final class BuildFlags {

    private BuildFlags() {
    }

    /** 是否为可调试（debug）包 */
    public static boolean isDebug() {
        return (AppContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
