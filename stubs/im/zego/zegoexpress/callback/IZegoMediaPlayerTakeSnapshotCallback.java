// Stand-in for the RTC SDK's callback IZegoMediaPlayerTakeSnapshotCallback (not served by a registry): the method the JNI layer calls.
package im.zego.zegoexpress.callback;

import android.graphics.Bitmap;

public interface IZegoMediaPlayerTakeSnapshotCallback {
    void onPlayerTakeSnapshotResult(int errorCode, Bitmap image);
}
