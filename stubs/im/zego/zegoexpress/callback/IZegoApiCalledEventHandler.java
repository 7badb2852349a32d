// Stand-in for the RTC SDK's callback IZegoApiCalledEventHandler (not served by a registry): the method the JNI layer calls.
package im.zego.zegoexpress.callback;

public interface IZegoApiCalledEventHandler {
    void onApiCalledResult(int errorCode, String funcName, String info);
}
