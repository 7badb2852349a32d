/*
 * Hands a WebView file-chooser callback over to FileChooserActivity and waits for its answer by
 * broadcast. start() registers this object as a receiver for the completion action and then
 * launches the activity. When that broadcast arrives, the "extra_file_uris" strings are parsed
 * into a Uri array, passed to the callback, and the receiver unregisters itself. Registration must
 * come before the launch so that a quick reply is not missed.
 */
package io.flutter.plugins.webviewflutter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;

import trace.TraceLog;

public class FileChooserLauncher extends BroadcastReceiver {

    private ValueCallback<Uri[]> filePathCallback;

    private Context context;

    public FileChooserLauncher(Context context, ValueCallback<Uri[]> filePathCallback) {
        this.context = context;
        this.filePathCallback = filePathCallback;
    }

    private void showFileChooser() {
        TraceLog.trace("");
        TraceLog.trace("");
        IntentFilter filter = new IntentFilter("action_file_chooser_completed");

        // On API 33 and later the receiver is registered as not exported. Earlier versions have no
        // such flag, so senders must instead hold the package-scoped permission string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        Intent intent = new Intent(context, FileChooserActivity.class);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TraceLog.trace("");
        TraceLog.trace("aimofc2_1749457748799");
        if (intent.getAction().equals("action_file_chooser_completed")) {
            // If the extra is absent, results stay null and the callback receives null, which
            // WebView treats as a cancelled selection.
            Uri[] results = null;

            String[] uriStrings = intent.getStringArrayExtra("extra_file_uris");
            if (uriStrings != null) {
                results = new Uri[uriStrings.length];
                for (int i = 0; i < uriStrings.length; i++) {
                    results[i] = Uri.parse(uriStrings[i]);
                }
            }

            filePathCallback.onReceiveValue(results);

            // Unregistering and clearing the callback ends this launcher's single request.
            context.unregisterReceiver(this);
            filePathCallback = null;
        }
    }

    public void start() {
        showFileChooser();

        TraceLog.step("");
    }
}
