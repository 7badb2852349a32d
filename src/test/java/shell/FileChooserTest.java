package shell;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import io.flutter.plugins.webviewflutter.FileChooserActivity;
import io.flutter.plugins.webviewflutter.FileChooserLauncher;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {

    @Test
    public void theLauncherGetsTheFilesChosenInTheChooserScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        new FileChooserLauncher(app, chosen::set).start();

        Intent started = shadowOf(app).getNextStartedActivity();
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, started).setup().get();
        Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://media/external/file/7");
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
        ShadowLooper.idleMainLooper();

        assertArrayEquals(new Uri[]{file}, chosen.get());
    }
}
