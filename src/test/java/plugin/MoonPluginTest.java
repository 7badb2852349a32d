/*
 * Checks the moon_atom method channel that a MainActivity registers on its Flutter engine, making
 * calls through the engine's DartExecutor and reading back their results, kinds and streamed
 * events. The test sets atom values from the Dart side, reads them back as a map and as a string,
 * and checks that no channels remain after the activity is destroyed.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalsator.mooncat.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MoonPluginTest {

    @Test
    public void atomParamsSetFromDartComeBackAndUserIdIsStreamed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        DartExecutor dart = controller.get().getFlutterEngine().getDartExecutor();
        assertTrue(dart.channels().contains("moon_atom"));

        // The listener is set up first so that the uid change event sent later is recorded.
        dart.listen("moon_atom_channel_userid_change", null);
        assertEquals(true, dart.call("moon_atom", "moon_init", null).result);
        Map<String, Object> uidSid = new HashMap<>();
        uidSid.put("uid", "1001");
        uidSid.put("", "s-1");
        assertEquals(true, dart.call("moon_atom", "setMoonUidSid", uidSid).result);
        assertEquals(true, dart.call("moon_atom", "setMoonDevi", "dev-7").result);
        // A null device id is rejected with false.
        assertEquals(false, dart.call("moon_atom", "setMoonDevi", null).result);
        // Idling the main looper lets work posted by the setters run before the values are read
        // back.
        ShadowLooper.idleMainLooper();

        @SuppressWarnings("unchecked")
        Map<String, String> atom = (Map<String, String>) dart.call("moon_atom", "getMoonAtomMap", null).result;
        assertEquals("1001", atom.get("uid"));
        assertEquals("dev-7", atom.get("devi"));
        assertTrue(((String) dart.call("moon_atom", "getMoonAtomString", null).result).contains("devi=dev-7"));
        assertEquals("notImplemented", dart.call("moon_atom", "noSuchMethod", null).kind);

        List<DartExecutor.Event> events = dart.events();
        // The last streamed event carries the uid set above.
        assertEquals("1001", events.get(events.size() - 1).arguments);

        controller.pause().stop().destroy();
        assertTrue(dart.channels().isEmpty());
    }
}
