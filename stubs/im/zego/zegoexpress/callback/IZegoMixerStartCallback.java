// Stand-in for the RTC SDK's callback IZegoMixerStartCallback (not served by a registry): the method the JNI layer calls.
package im.zego.zegoexpress.callback;

import org.json.JSONObject;

public interface IZegoMixerStartCallback {
    void onMixerStartResult(int errorCode, JSONObject extendedData);
}
