// Stand-in for the RTC SDK's callback IZegoCopyrightedMusicGetLrcLyricCallback (not served by a registry): the method the JNI layer calls.
package im.zego.zegoexpress.callback;

public interface IZegoCopyrightedMusicGetLrcLyricCallback {
    void onGetLrcLyricCallback(int errorCode, String lyrics);
}
