/*
 * Debug features are enabled only when an app context exists and AppContext reports the build as
 * debuggable.
 */
package app.debug;

import app.util.AppContext;

/**
 * 调试开关：可调试的包才打开
 */
public final class DebugSwitch {
    private DebugSwitch() {
    }

    public static boolean isEnabled() {
        return AppContext.getContext() != null && AppContext.isDebuggable();
    }
}
