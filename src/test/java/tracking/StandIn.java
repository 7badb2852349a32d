package tracking;

import android.app.Application;

import app.util.PrivacyFlags;

import backend.Backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import sdk.SdkInitializer;

/** The tracking tests' start: the stand-in backend, the user's consent, and the events the stand-in received. */
final class StandIn {
    final Backend backend;

    StandIn() throws Exception {
        this(true);
    }

    /** consented: the user agreed at an earlier launch; else the test goes through the privacy dialog itself. */
    StandIn(boolean consented) throws Exception {
        backend = Backend.start();
        if (consented) {
            Application app = RuntimeEnvironment.getApplication();
            PrivacyFlags.enablePrivacy();
            SdkInitializer.initAfterConsent(app);
        }
    }

    @SuppressWarnings("unchecked")
    List<JsonObject> events(String eid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject event : (List<JsonObject>) backend.state.get("tracker/events")) {
            if (event.get("md_eid").getAsString().equals(eid)) {
                found.add(event);
            }
        }
        return found;
    }

    /** Waits up to ms (running the main looper) until count events of eid have arrived. */
    List<JsonObject> await(String eid, int count, long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        while (events(eid).size() < count && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return events(eid);
    }
}
