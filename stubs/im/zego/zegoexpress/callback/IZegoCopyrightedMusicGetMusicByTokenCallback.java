// Stand-in for the RTC SDK's callback IZegoCopyrightedMusicGetMusicByTokenCallback (not served by a registry): the method the JNI layer calls.
package im.zego.zegoexpress.callback;

public interface IZegoCopyrightedMusicGetMusicByTokenCallback {
    void onGetMusicByTokenCallback(int errorCode, String resource);
}
