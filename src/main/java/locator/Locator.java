/*
 * Pluggable location engine: started with a context and a LocatorConfig, checked for readiness,
 * asked to locate by provider through a callback, or read synchronously for the last known
 * location.
 */
package locator;

import android.content.Context;

import callback.LocationCallback;
import config.LocatorConfig;
import position.LocationResult;

/**
 * 定位内核
 */
public interface Locator {
    String getName();

    void start(Context context, LocatorConfig config);

    boolean isReady();

    void locate(String provider, LocationCallback callback);

    LocationResult getLastKnownLocation();
}
