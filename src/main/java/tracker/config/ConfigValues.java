/*
 * Static helpers that read device and session values from the atom held by the AppRuntime
 * singleton. Device model and OS text are normalized through TextNormalizer. The remaining helpers
 * return fixed values for the fallback string, the empty string and the cache ceiling.
 */
package tracker.config;

import runtime.AppRuntime;

import logging.Logger;

import text.TextNormalizer;

public final class ConfigValues {

    public static String getAfid(TrackerConfig config) {
        // Catching Throwable rather than Exception also covers linkage errors such as
        // NoSuchMethodError from an atom without getAfid, so callers get an empty string instead
        // of a crash.
        try {
            return AppRuntime.getInstance().getAtom().getAfid();
        } catch (Throwable t) {
            Logger.warn("IKTracker", "can't get afid, please upgrade your atom lib version to at least 1.2.12 by looking up changelog doc.");
            return "";
        }
    }

    public static String getDeviceId(TrackerConfig config) {
        return AppRuntime.getInstance().getAtom().getDeviceId();
    }

    public static String getChannel(TrackerConfig config) {
        return AppRuntime.getInstance().getAtom().getChannel();
    }

    public static String getDeviceModel(TrackerConfig config) {
        return TextNormalizer.normalize(AppRuntime.getInstance().getAtom().getDeviceModel());
    }

    public static String getOs(TrackerConfig config) {
        return TextNormalizer.normalize(AppRuntime.getInstance().getAtom().getOs());
    }

    public static String getLocale(TrackerConfig config) {
        return AppRuntime.getInstance().getAtom().getLocale();
    }

    public static String getSessionId(TrackerConfig config) {
        return AppRuntime.getInstance().getAtom().getSessionId();
    }

    public static String getFallbackString(TrackerConfig config) {
        return "";
    }

    /**
     * Fixed at 4 × 1024 × 1024 = 4194304.
     */
    public static long getMaxCacheSize(TrackerConfig config) {
        // 4 MB
        return 4194304L;
    }

    public static String getEmptyString(TrackerConfig config) {
        return "";
    }

}
