// Stand-in for webview_flutter's file chooser screen (the plugin is not served by a registry): it lets the system
// pick files and answers FileChooserLauncher with their URIs by the broadcast it waits for.
package io.flutter.plugins.webviewflutter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FileChooserActivity extends Activity {

    private static final int PICK_FILES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("*/*");
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(pick, null), PICK_FILES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent done = new Intent("action_file_chooser_completed").setPackage(getPackageName());
        if (resultCode == RESULT_OK && data != null) {
            String[] uris;
            if (data.getClipData() != null) {
                uris = new String[data.getClipData().getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = data.getClipData().getItemAt(i).getUri().toString();
                }
            } else {
                uris = data.getData() == null ? new String[0] : new String[]{data.getData().toString()};
            }
            done.putExtra("extra_file_uris", uris);
        }
        sendBroadcast(done);
        finish();
    }
}
