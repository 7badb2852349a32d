/*
 * Tests the location proxy and the validity checks of the location utilities under Robolectric.
 * The first test starts the proxy, asks for a GPS fix, then feeds one through the shadow location
 * service and checks that the callback, the last known location and the helper checks all see it.
 * The other two tests build results by hand to check that an out-of-range latitude and a missing
 * longitude are rejected.
 */
package env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.location.LocationUtils;
import callback.LocationCallback;
import config.LocatorConfig;
import location.proxy.LocatorProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import position.LocationResult;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void aLocationSetOnTheLocationServiceIsDelivered() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric grants no runtime permissions unless told to, so fine location is granted
        // before the proxy starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocatorConfig config = new LocatorConfig();
        config.apiKey = "key";
        LocatorProxy proxy = new LocatorProxy();
        proxy.start(app, config);
        // After start, "txmap" is the only registered locator name.
        assertEquals(Collections.singleton("txmap"), proxy.getLocatorNames());

        List<LocationResult> results = new ArrayList<>();
        proxy.locate(LocationManager.GPS_PROVIDER, new LocationCallback() {
            @Override
            public void onSuccess(LocationResult result) {
                results.add(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Any failure ends the test with its code and message.
                throw new AssertionError(code + " " + msg);
            }
        });
        // No fix has been delivered yet, so the callback has not run.
        assertTrue(results.isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        // The shadow pushes this fix to the listeners registered on the location service.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Delivery goes through the main looper, so it must run before the results are read.
        ShadowLooper.idleMainLooper();

        // Coordinates are kept as text: the double 31.23 arrives as "31.23".
        assertEquals("31.23", results.get(0).latitude);
        assertEquals("121.47", proxy.getLastKnownLocation().longitude);
        assertTrue(LocationUtils.isValidLocation(results.get(0)));
        // The fix time is now, well inside the 60 000 ms window.
        assertTrue(LocationUtils.isFresh(results.get(0), 60_000));
        assertTrue(proxy.switchLocator("txmap"));
        // "system" is not among the registered names, so switching to it returns false.
        assertFalse(proxy.switchLocator("system"));
    }

    @Test
    public void coordinatesOutOfRangeAreNotValid() {
        LocationResult result = new LocationResult();
        result.longitude = "121.47";
        // 95 lies outside the latitude range of -90 to 90.
        result.latitude = "95";
        assertFalse(LocationUtils.isValidLocation(result));
    }

    @Test
    public void aLocationWithoutLongitudeIsNotValid() {
        LocationResult result = new LocationResult();
        // Longitude stays unset.
        result.latitude = "31.23";
        assertFalse(LocationUtils.isValidLocation(result));
    }
}
