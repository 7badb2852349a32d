// Stand-in for the RTC SDK's callback IZegoRoomLogoutCallback (not served by a registry): the method the JNI layer calls.
package im.zego.zegoexpress.callback;

import org.json.JSONObject;

public interface IZegoRoomLogoutCallback {
    void onRoomLogoutResult(int errorCode, JSONObject extendedData);
}
