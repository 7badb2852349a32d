/*
 * Runs the launcher flow end to end under Robolectric against a local Backend that is started
 * fresh for each test and stopped afterwards. The first-launch privacy dialog either enables the
 * privacy flag and starts MainActivity, or ends the process; once the flag is set, a launch goes
 * straight to MainActivity. Patch tests place an archive on the backend, then read the recorded
 * Patch and the files on disk after MainActivity starts. PatchManager outlives a single test, so
 * setUp resets its worker handler, handler thread and current patch through reflection before any
 * launch.
 */
package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.util.PrivacyFlags;

import backend.Backend;
import backend.PatchPart;

import com.meituan.robust.Patch;
import com.meituan.robust.PatchConstants;
import com.meituan.robust.PatchManager;
import com.meituan.robust.PatchUtils;
import com.zalsator.mooncat.BackgroundService;
import com.zalsator.mooncat.LauncherActivity;
import com.zalsator.mooncat.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // PatchManager is a process singleton: each test is a fresh process start
        set("mWorkHandler", null);
        set("mHandlerThread", new HandlerThread("PatchThread"));
        set("currentPatch", null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void firstLaunchConfirmOpensMainAndLaterLaunchSkipsDialog() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        button(dialog, 0).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, awaitMain()).setup().get();
        // The confirm click alone must lead to an engine with the moon_atom channel registered.
        assertTrue(main.getFlutterEngine().getDartExecutor().channels().contains("moon_atom"));
        assertTrue(PrivacyFlags.isPrivacyEnabled());

        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Fails only if the second launch produced a new dialog that is showing; seeing the first
        // dialog object again is allowed.
        assertFalse(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        awaitMain();
    }

    @Test
    public void cancelEndsTheProcess() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Turns System.exit into a SecurityException that carries the status, so the test sees the
        // exit code instead of the JVM stopping.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Left empty so every other permission check passes; without it the default manager
            // would deny calls such as the reset in the finally block.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            button(ShadowDialog.getLatestDialog(), 1).performClick();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void noPatchOpensMain() throws Exception {
        PrivacyFlags.enablePrivacy();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        awaitMain();
        // With no archive placed on the backend, the launch must still reach MainActivity and must
        // leave no local patch record.
        assertNull(PatchUtils.getLocalPatchInfo(app));
    }

    @Test
    public void patchQueryKeepsOsAndAppVersionApart() throws Exception {
        PrivacyFlags.enablePrivacy();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        awaitMain();
        String query = PatchManager.getInstance().getAtomString();
        // The trailing & in both checks makes each value end its own query parameter, so the SDK
        // level and the app version cannot run together.
        assertTrue(query, query.contains("&osversion=android_" + Build.VERSION.SDK_INT + "&"));
        assertTrue(query, query.contains("&appversion=" + PatchManager.getInstance().getAppVersionName(app) + "&"));
    }

    @Test
    public void patchIsDownloadedAppliedAndRecorded() throws Exception {
        // Places version 7 with a null MD5 argument, unlike the rollback test, which supplies one.
        PatchPart.place(backend, zip("lib/libfix.so"), "7", null);
        PrivacyFlags.enablePrivacy();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        awaitMain();
        Patch patch = PatchUtils.getLocalPatchInfo(app);
        assertEquals("7", patch.getVersion());
        assertTrue(patch.isAppliedSuccess());
        // The archive entry lib/libfix.so is expected under PATCH_LIB_DIR by its file name alone.
        assertTrue(new File(PatchConstants.PATCH_LIB_DIR, "libfix.so").exists());
    }

    @Test
    public void wrongMd5IsRolledBack() throws Exception {
        PatchPart.place(backend, zip("lib/libfix.so"), "8", "00000000000000000000000000000000");
        PrivacyFlags.enablePrivacy();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        awaitMain();
        assertNull(PatchUtils.getLocalPatchInfo(app));
        // After the mismatch, neither a local patch record nor the downloaded origin file may
        // remain.
        assertFalse(new File(PatchConstants.ORIGIN_PATCH_PATH).exists());
    }

    @Test
    public void aMainScreenMadeAfterADestroyedOneStillSendsTheDeleteKey() {
        // The first call happens before any MainActivity exists, and the second after one was
        // destroyed and another was created.
        BackgroundService.INS.delInputText();
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        BackgroundService.INS.delInputText();
        // Android logs a dead-thread warning under MessageQueue when a message is sent to a
        // Handler whose Looper has quit, so the absence of that warning shows the second call
        // reached a live handler.
        assertTrue(ShadowLog.getLogsForTag("MessageQueue").stream().noneMatch(log -> log.msg.contains("dead thread")));
    }

    /** Waits for MainActivity to be started, then checks it is started only once. */
    private Intent awaitMain() throws InterruptedException {
        Intent next = null;
        // Each round advances the main looper by 10 ms of virtual time and sleeps 10 ms of real
        // time so background threads can post; 3000 rounds bound the wait to about 30 seconds of
        // sleep.
        for (int i = 0; i < 3000 && next == null; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The extra 300 ms plus a full idle give a duplicate start a chance to appear before the
        // null check.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        return next;
    }

    private static Button button(Dialog dialog, int index) {
        // Takes the first child of the dialog's content frame as the button container, so buttons
        // nested any deeper are not found.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        int found = -1;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // found advances only when the child is a Button, because && skips the increment
            // otherwise; with children TextView, Button, Button and index 1, found becomes 0 and
            // then 1, and the second Button is returned.
            if (child instanceof Button && ++found == index) {
                return (Button) child;
            }
        }
        throw new AssertionError("no button " + index);
    }

    private static byte[] zip(String entry) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The archive is complete only once the stream closes and writes its central directory, so
        // toByteArray runs after the try block.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(entry));
            out.write("a patched native library".getBytes());
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static void set(String name, Object value) throws Exception {
        // Looks up a private PatchManager field by name, so renaming that field makes setUp throw
        // NoSuchFieldException.
        Field field = PatchManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(PatchManager.getInstance(), value);
    }
}
