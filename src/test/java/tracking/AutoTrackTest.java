package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.zalsator.mooncat.LauncherActivity;
import com.zalsator.mooncat.MainActivity;

import java.util.List;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Follows the app start and end events through a first launch. Consent is given in the privacy
 * dialog, LauncherActivity hands over to MainActivity, and the app then goes to the background and
 * back. Events are awaited under the app key followed directly by the event name, for example
 * "com.zalsator.yumaoapp_start".
 */
@RunWith(RobolectricTestRunner.class)
public class AutoTrackTest {

    private StandIn standIn;

    /**
     * standIn is set inside the test, so the backend stopped here is the one that test started.
     */
    @After
    public void tearDown() {
        standIn.backend.stop();
    }

    @Test
    public void firstLaunchThroughTheDialogEndsInTheBackgroundAndStartsAgainInTheForeground() throws Exception {
        // false means there was no earlier consent, so the dialog stays up and the test must
        // accept it.
        standIn = new StandIn(false);
        String appKey = "com.zalsator.yumao";
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        // 同意隐私政策：此时才开始采集，启动页已在前台
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0))
                .getChildAt(1).performClick();
        // The first start after consent is marked first_start "1".
        List<JsonObject> starts = standIn.await(appKey + "app_start", 1, 60000);
        assertEquals("1", starts.get(0).get("first_start").getAsString());

        // 系统的一方：启动页暂停，MainActivity 起来，启动页停止（并 finish）
        Intent next = null;
        // Polls up to 3000 rounds, idling the main looper, until the launcher has started the next
        // activity; that intent is used to build MainActivity.
        for (int i = 0; i < 3000 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(next);
        launcher.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        launcher.stop().destroy();

        // Stopping the only running activity sends the app to the background, which gives the
        // single app_end.
        main.pause().stop();
        assertEquals(1, standIn.await(appKey + "app_end", 1, 60000).size());
        // Coming back gives a second app_start, marked first_start "0", and by then three
        // heartbeats.
        main.restart().resume();
        starts = standIn.await(appKey + "app_start", 2, 60000);
        assertEquals("0", starts.get(1).get("first_start").getAsString());
        assertEquals(3, standIn.await(appKey + "app_heartbeat", 3, 60000).size());
        // MainActivity 起来时没有发 app_end
        assertEquals(1, standIn.events(appKey + "app_end").size());
    }
}
