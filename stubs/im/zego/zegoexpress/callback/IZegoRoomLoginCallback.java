// Stand-in for the RTC SDK's callback IZegoRoomLoginCallback (not served by a registry): the method the JNI layer calls.
package im.zego.zegoexpress.callback;

import org.json.JSONObject;

public interface IZegoRoomLoginCallback {
    void onRoomLoginResult(int errorCode, JSONObject extendedData);
}
