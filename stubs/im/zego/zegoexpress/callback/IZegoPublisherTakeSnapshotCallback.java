// Stand-in for the RTC SDK's callback IZegoPublisherTakeSnapshotCallback (not served by a registry): the method the JNI layer calls.
package im.zego.zegoexpress.callback;

import android.graphics.Bitmap;

public interface IZegoPublisherTakeSnapshotCallback {
    void onPublisherTakeSnapshotResult(int errorCode, Bitmap image);
}
