// Stand-in for the RTC SDK's callback IZegoCopyrightedMusicGetKrcLyricByTokenCallback (not served by a registry): the method the JNI layer calls.
package im.zego.zegoexpress.callback;

public interface IZegoCopyrightedMusicGetKrcLyricByTokenCallback {
    void onGetKrcLyricByTokenCallback(int errorCode, String lyrics);
}
