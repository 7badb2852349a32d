/*
 * Checks that PushIssueReporter sends a push result as a push_issue_result event with a result
 * field and md_etype "action". Also checks that TrackerCore.trackAnnotated refuses a plain object
 * by throwing IllegalArgumentException. Each test gets a freshly started backend with consent
 * already given.
 */
package tracking;

import static org.junit.Assert.assertEquals;

import app.push.PushIssueReporter;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tracker.config.TrackerCore;

@RunWith(RobolectricTestRunner.class)
public class PushIssueReporterTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
    }

    @After
    public void tearDown() {
        standIn.backend.stop();
    }

    @Test
    public void pushResultArrivesAsAnAnnotatedRealTimeEvent() throws Exception {
        PushIssueReporter.reportPushResult("delivered");

        List<JsonObject> events = standIn.await("push_issue_result", 1, 60000);
        assertEquals(1, events.size());
        assertEquals("delivered", events.get(0).get("result").getAsString());
        assertEquals("action", events.get(0).get("md_etype").getAsString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void anObjectWithoutTrackIsRefused() {
        TrackerCore.getInstance().trackAnnotated(new Object());
    }
}
