package tracking;

import static org.junit.Assert.assertEquals;

import com.zalsator.mooncat.MainActivity;

import java.util.List;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AutoTrackTest {

    private StandIn standIn;

    @After
    public void tearDown() {
        standIn.backend.stop();
    }

    @Test
    public void appStartOnStartAppEndInTheBackgroundAndStartAgainInTheForeground() throws Exception {
        standIn = new StandIn();
        String appKey = "com.zalsator.yumao";
        List<JsonObject> starts = standIn.await(appKey + "app_start", 1, 5000);
        assertEquals(1, starts.size());
        assertEquals("1", starts.get(0).get("first_start").getAsString());
        assertEquals(1, standIn.await(appKey + "app_heartbeat", 1, 5000).size());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop();
        assertEquals(1, standIn.await(appKey + "app_end", 1, 5000).size());

        controller.restart().resume();
        starts = standIn.await(appKey + "app_start", 2, 5000);
        assertEquals("0", starts.get(1).get("first_start").getAsString());
        assertEquals(3, standIn.await(appKey + "app_heartbeat", 3, 5000).size());
    }
}
