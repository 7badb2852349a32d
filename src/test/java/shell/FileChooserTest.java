/*
 * Follows the webview plugin's file and camera screens. FileChooserLauncher starts
 * FileChooserActivity, that screen starts a pick for result, and the picked Uri comes back to the
 * launcher's callback. RequestCameraPermissionActivity asks for a permission when it is created
 * and answers with a broadcast once the result is in.
 */
package shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import io.flutter.plugins.webviewflutter.FileChooserActivity;
import io.flutter.plugins.webviewflutter.FileChooserLauncher;
import io.flutter.plugins.webviewflutter.RequestCameraPermissionActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {

    @Test
    public void theLauncherGetsTheFilesChosenInTheChooserScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        // chosen::set is the callback that receives the chosen Uri array.
        new FileChooserLauncher(app, chosen::set).start();

        // The launcher starts the chooser through the application context, so the intent is
        // recorded on the application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, started).setup().get();
        Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://media/external/file/7");
        // Answers the pick as OK with one content Uri; idling the main looper afterwards lets the
        // result reach the launcher's callback before the assertion.
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
        ShadowLooper.idleMainLooper();

        assertArrayEquals(new Uri[]{file}, chosen.get());
    }

    @Test
    public void aGrantedCameraPermissionIsReportedGranted() {
        RequestCameraPermissionActivity screen = Robolectric.buildActivity(RequestCameraPermissionActivity.class).setup().get();
        // The screen requested a permission during setup; its request code and names are echoed
        // back with a grant result.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The first broadcast the application sent carries the grant answer.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("action_request_camera_permission_granted", answer.getAction());
    }
}
