// Stand-in for the map vendor's location SDK (a device service that cannot be had here): it locates through
// android's LocationManager. Name "txmap".
package txmap;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;

import callback.LocationCallback;
import config.LocatorConfig;
import locator.Locator;
import position.LocationResult;

/**
 * Call start before locate, since locate uses the manager set there and does not catch the
 * NullPointerException it gets without it. getLastKnownLocation stays null until a fix passes
 * through toResult.
 */
public class TxMapLocator implements Locator {
    private volatile LocationManager manager;
    private volatile LocationResult last;

    @Override
    public String getName() {
        return "txmap";
    }

    @Override
    public void start(Context context, LocatorConfig config) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public boolean isReady() {
        return manager != null;
    }

    /** Answers the provider's known location, else waits for its next fix. */
    @Override
    public void locate(String provider, LocationCallback callback) {
        String name = TextUtils.isEmpty(provider) ? LocationManager.GPS_PROVIDER : provider;
        try {
            Location known = manager.getLastKnownLocation(name);
            if (known != null) {
                callback.onSuccess(toResult(known));
                return;
            }
            manager.requestSingleUpdate(name, location -> callback.onSuccess(toResult(location)), Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            callback.onFailure(-1, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public LocationResult getLastKnownLocation() {
        return last;
    }

    private LocationResult toResult(Location location) {
        LocationResult result = new LocationResult();
        result.longitude = String.valueOf(location.getLongitude());
        result.latitude = String.valueOf(location.getLatitude());
        result.timestamp = location.getTime();
        last = result;
        return result;
    }
}
