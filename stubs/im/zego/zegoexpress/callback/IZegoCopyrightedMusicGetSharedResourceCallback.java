// Stand-in for the RTC SDK's callback IZegoCopyrightedMusicGetSharedResourceCallback (not served by a registry): the method the JNI layer calls.
package im.zego.zegoexpress.callback;

public interface IZegoCopyrightedMusicGetSharedResourceCallback {
    void onGetSharedResourceCallback(int errorCode, String resource);
}
