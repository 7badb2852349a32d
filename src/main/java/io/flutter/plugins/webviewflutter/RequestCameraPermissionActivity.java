/*
 * Activity whose only job is to request the camera permission. It asks as soon as it is created.
 * When the result arrives, it sends a broadcast whose action says granted or denied, then
 * finishes. Receivers elsewhere learn the outcome from that action alone.
 */
package io.flutter.plugins.webviewflutter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import trace.TraceLog;

public class RequestCameraPermissionActivity extends Activity {
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 12321;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TraceLog.mark("");
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_REQUEST_CODE);
        TraceLog.mark("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, as happens when the request is interrupted, counts as
            // denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            sendBroadcast(new Intent(granted ? "action_request_camera_permission_granted" : "action_request_camera_permission_denied"));
            finish();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        TraceLog.step("");
    }

}
