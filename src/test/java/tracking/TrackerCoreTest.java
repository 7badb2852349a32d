/*
 * Checks TrackerCore's sending. A tracked object's fields arrive as event fields next to md_etype
 * and a common block. With sending off, nothing is delivered until it is on again. Batched events
 * are held until twenty are queued, and then all go together.
 */
package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tracker.config.TrackerCore;

@RunWith(RobolectricTestRunner.class)
public class TrackerCoreTest {

    /**
     * Its two fields are expected to arrive as the event's method and cost fields.
     */
    static class LoginEvent {
        String method = "sms";
        int cost = 120;
    }

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
        // sends what an earlier test left queued, before this test's events
        TrackerCore.getInstance().setSendEnabled(true);
    }

    @After
    public void tearDown() {
        // Turned back on so a test that switched sending off leaves nothing held for the next one.
        TrackerCore.getInstance().setSendEnabled(true);
        standIn.backend.stop();
    }

    @Test
    public void realTimeEventArrivesWithItsFieldsAndTheCommonOnes() throws Exception {
        TrackerCore.getInstance().track(new LoginEvent(), "login", "action");

        List<JsonObject> events = standIn.await("login", 1, 60000);
        assertEquals(1, events.size());
        JsonObject event = events.get(0);
        assertEquals("sms", event.get("method").getAsString());
        assertEquals(120, event.get("cost").getAsInt());
        assertEquals("action", event.get("md_etype").getAsString());
        assertEquals("com.zalsator.yumao", event.getAsJsonObject("common").get("appid").getAsString());
        // md_id is only checked to be 32 characters long.
        assertEquals(32, event.getAsJsonObject("common").get("md_id").getAsString().length());
    }

    @Test
    public void withSendingOffNothingArrivesUntilItIsOnAgain() throws Exception {
        TrackerCore.getInstance().setSendEnabled(false);
        TrackerCore.getInstance().track(new LoginEvent(), "held", "action");
        // Both the track and the trackDefault event are held while sending is off, so waiting 1.5
        // s brings nothing, and turning sending on brings both.
        TrackerCore.getInstance().trackDefault(new LoginEvent(), "held", "action", false);

        assertTrue(standIn.await("held", 1, 1500).isEmpty());
        TrackerCore.getInstance().setSendEnabled(true);
        assertEquals(2, standIn.await("held", 2, 60000).size());
    }

    @Test
    public void batchEventsGoTogetherOnceTwentyAreQueued() throws Exception {
        // Nineteen batched events stay below the queue size, so none arrive within 1 s; the
        // twentieth sends all twenty.
        for (int i = 0; i < 19; i++) {
            TrackerCore.getInstance().trackDefault(new LoginEvent(), "batched", "quality", false);
        }
        assertTrue(standIn.await("batched", 1, 1000).isEmpty());

        TrackerCore.getInstance().trackDefault(new LoginEvent(), "batched", "quality", false);
        assertEquals(20, standIn.await("batched", 20, 60000).size());
    }
}
