// Stand-in for the RTC SDK's callback IZegoCopyrightedMusicDownloadCallback (not served by a registry): the method the JNI layer calls.
package im.zego.zegoexpress.callback;

public interface IZegoCopyrightedMusicDownloadCallback {
    void onDownloadCallback(int errorCode);
}
