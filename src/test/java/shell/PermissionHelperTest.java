/*
 * Checks PermissionHelper.requestPermissionsWithRationale. When the platform says a rationale
 * should be shown, an AlertDialog with the given message comes first, and the permissions are
 * asked only after its positive button is pressed. Otherwise they are asked at once with the given
 * request code. A fragment target asks through its host activity.
 */
package shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zalsator.mooncat.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import permission.PermissionHelper;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Test
    public void aDeniedPermissionIsAskedAfterTheRationaleDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Makes shouldShowRequestPermissionRationale true for CAMERA, which is what routes the
        // request through the dialog.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);

        PermissionHelper.requestPermissionsWithRationale(main, "the camera takes your photo", 7, CAMERA);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("the camera takes your photo", shadowOf(dialog).getMessage().toString());
        // Nothing is asked while the dialog is up.
        assertNull(shadowOf(main).getLastRequestedPermission());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the click run before the request is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(7, shadowOf(main).getLastRequestedPermission().requestCode);
        assertArrayEquals(CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void withoutARationaleThePermissionIsAskedAtOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionHelper.requestPermissionsWithRationale(main, "why", 8, CAMERA);
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(8, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    /**
     * Carries the PermissionRequestTarget interface and nothing else; it is public and static so
     * the framework can create it.
     */
    public static class CameraFragment extends android.app.Fragment implements PermissionHelper.PermissionRequestTarget {
    }

    @Test
    public void aFragmentHostAsksThroughItsActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CameraFragment fragment = new CameraFragment();
        // commitNow attaches the fragment at once, so it already has its activity when the request
        // is made.
        main.getFragmentManager().beginTransaction().add(fragment, "camera").commitNow();

        PermissionHelper.requestPermissionsWithRationale(fragment, "why", 9, CAMERA);
        // A fragment's request reaches the activity as a for-result ACTION_REQUEST_PERMISSIONS
        // intent rather than as a recorded permission request, so the intent's action and names
        // are checked.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        assertArrayEquals(CAMERA, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
    }
}
