/*
 * Two persisted boolean preferences stored under fixed keys, both defaulting to false. Only the
 * privacy flag is read and written here, through isPrivacyEnabled, enablePrivacy and
 * disablePrivacy.
 */
package app.util;

import app.prefs.Prefs;
import app.trace.TraceLog;

public class PrivacyFlags {

    public static Prefs.BooleanPref privacyFlag = Prefs.booleanPref("ym.privacy", false);
    public static Prefs.BooleanPref profileFlag = Prefs.booleanPref("ym.profile", false);

    public static boolean isPrivacyEnabled() {
        return privacyFlag.get();
    }

    public static void enablePrivacy() {
        TraceLog.mark("");
        privacyFlag.set(true);
    }

    public static void disablePrivacy() {
        TraceLog.trace("");
        privacyFlag.set(false);
    }
}
