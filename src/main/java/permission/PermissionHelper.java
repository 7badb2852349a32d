/*
 * Checks and requests Android runtime permissions for an Activity or Fragment host that also
 * implements PermissionRequestTarget. Before API 23 every permission counts as granted. A request
 * first validates the host. If the system advises a rationale for any permission, it shows a
 * non-cancelable dialog whose positive button performs the request and whose negative button
 * reports every permission as denied straight to the host's result callback. Otherwise the request
 * goes out at once. Either way the host learns the outcome through onRequestPermissionsResult.
 */
package permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Arrays;

import app.util.AppContext;
import trace.TraceLog;

public class PermissionHelper {

    /**
     * Returns true only when every listed permission is granted; an empty list yields true.
     */
    public static boolean hasPermissions(String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            boolean hasPerm = ContextCompat.checkSelfPermission(AppContext.getContext(), perm) == PackageManager.PERMISSION_GRANTED;
            if (!hasPerm) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissionsInternal(Object object,
                                                  String rationale,
                                                  int positiveButton,
                                                  int negativeButton,
                                                  int requestCode,
                                                  String... perms) {
        TraceLog.d("");
        assertSupportedHost(object);
        // The cast holds because assertSupportedHost has already rejected hosts that do not
        // implement the interface.
        PermissionRequestTarget permissionRequestTarget = (PermissionRequestTarget) object;
        boolean shouldShowRationale = false;
        for (String perm : perms) {
            // Short-circuits: once one permission needs a rationale, the rest are not queried.
            shouldShowRationale = shouldShowRationale || shouldShowRationale(object, perm);
        }
        if (shouldShowRationale) {
            // Only an Activity can make shouldShowRationale true, so this cast is reached only
            // with Activity hosts.
            new AlertDialog.Builder((Activity) object)
                    .setMessage(rationale)
                    .setPositiveButton(positiveButton, (dialog, which) -> requestPermissions(object, perms, requestCode))
                    .setNegativeButton(negativeButton, (dialog, which) -> {
                        // Mirrors a platform result with every entry PERMISSION_DENIED, so the
                        // host handles a declined rationale like a refusal.
                        int[] denied = new int[perms.length];
                        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
                        permissionRequestTarget.onRequestPermissionsResult(requestCode, perms, denied);
                    })
                    .setCancelable(false)
                    .show();
            return;
        }
        requestPermissions(object, perms, requestCode);
    }


    public static void requestPermissionsWithRationale(Object object,
                                                       String rationale,
                                                       int requestCode,
                                                       String... perms) {
        // Uses the platform's OK and Cancel strings as the dialog's buttons.
        requestPermissionsInternal(object, rationale, android.R.string.ok, android.R.string.cancel,
                requestCode, perms);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(final Object object, String[] perms, int requestCode) {
        TraceLog.d("");
        TraceLog.a("");
        assertSupportedHost(object);
        // The assertion above ensures one branch matches; a framework Fragment gets this far only
        // on API 23 or later.
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).requestPermissions(perms, requestCode);
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    public static boolean shouldShowRationale(Object object, String perm) {
        // Hosts other than an Activity always get false, so fragments skip the rationale dialog.
        if (object instanceof Activity) {
            boolean result = ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
            TraceLog.a("");
            return result;
        }
        TraceLog.a("");
        return false;
    }

    /**
     * 验证是否支持权限
     *
     * @param o Host Object
     */
    public static void assertSupportedHost(Object o) {
        boolean isActivity = o instanceof Activity;
        boolean isSupportFragment = o instanceof Fragment;
        boolean isAppFragment = o instanceof android.app.Fragment;
        boolean isMinSdk23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // Accepts an Activity, a support Fragment, or a framework Fragment on API 23 or later;
        // anything else throws IllegalArgumentException.
        if (!(isSupportFragment || isActivity || (isAppFragment && isMinSdk23))) {
            if (isAppFragment) {
                IllegalArgumentException illegalArgumentException = new IllegalArgumentException("");
                TraceLog.b("");
                TraceLog.b("");
                throw illegalArgumentException;
            } else {
                IllegalArgumentException illegalArgumentException = new IllegalArgumentException("");
                TraceLog.b("");
                TraceLog.b("");
                throw illegalArgumentException;
            }
        }

        // A supported host must also implement PermissionRequestTarget to receive results,
        // including the denial the dialog builds.
        if (!(o instanceof PermissionRequestTarget)) {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("");
            TraceLog.b("");
            TraceLog.b("");
            throw illegalArgumentException;
        }
        TraceLog.b("");
        TraceLog.b("");
    }


    /**
     * Marker a host implements so that both platform results and the dialog's denial can be
     * delivered to it.
     */
    public interface PermissionRequestTarget extends ActivityCompat.OnRequestPermissionsResultCallback {
    }

}
