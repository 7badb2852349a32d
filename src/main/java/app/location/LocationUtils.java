/*
 * Static helpers that check a LocationResult: one checks its string coordinates, the other checks
 * the age of its timestamp against a limit. Neither keeps any state between calls.
 */
package app.location;

import android.text.TextUtils;
import position.LocationResult;
import tracing.TraceLog;

public class LocationUtils{

    /**
     * Returns false on null, empty or unparseable coordinates, or on values out of range. For
     * example, longitude "181" parses to 181 > 180 and fails, while latitude "-90" passes because
     * the bound is inclusive.
     */
    public static boolean isValidLocation(LocationResult location){
        if (location == null) {
            TraceLog.verbose("");
            TraceLog.verbose("");
            return false;
        }

        if ("".equals(location.longitude) && "".equals(location.latitude)) {
            TraceLog.verbose("");
            TraceLog.verbose("");
            return false;
        }

        if (TextUtils.isEmpty(location.latitude) || TextUtils.isEmpty(location.longitude)) {
            TraceLog.verbose("");
            TraceLog.verbose("");
            return false;
        }

        // Double.parseDouble throws on text like "abc"; the catch turns any such exception into
        // false instead of propagating it.
        try {
            double longitude = Double.parseDouble(location.longitude);
            double latitude = Double.parseDouble(location.latitude);

            if (Math.abs(longitude) > 180) {
                TraceLog.verbose("");
                TraceLog.verbose("");
                return false;
            }
            if (Math.abs(latitude) > 90) {
                TraceLog.verbose("");
                TraceLog.verbose("");
                return false;
            }
        } catch (Exception e) {
            TraceLog.verbose("");
            TraceLog.verbose("");
            return false;
        }
        TraceLog.verbose("");
        TraceLog.verbose("");
        return true;
    }

    // True if the location was recorded no longer than maxAgeInMillis ago.
    public static boolean isFresh(LocationResult location, long maxAgeInMillis){
        TraceLog.debug("");
        // A non-positive limit is rejected before the location is read, so isFresh(loc, 0) throws
        // IllegalArgumentException.
        if (maxAgeInMillis <= 0) {
            IllegalArgumentException e = new IllegalArgumentException("");
            TraceLog.debug("");
            throw e;
        }
        // Age is the current time minus the timestamp, in milliseconds. For example, a timestamp
        // 1000 ms before now with a maxAge of 1000 gives 1000 <= 1000, so the location counts as
        // fresh.
        long ageInMilliseconds = System.currentTimeMillis() - location.timestamp;
        boolean isFresh =  ageInMilliseconds <= maxAgeInMillis;
        TraceLog.debug("");
        return isFresh;
    }
}
