// Stand-in for the RTC SDK's callback IZegoNetworkProbeResultCallback (not served by a registry): the method the JNI layer calls.
package im.zego.zegoexpress.callback;

import im.zego.zegoexpress.entity.ZegoNetworkProbeResult;

public interface IZegoNetworkProbeResultCallback {
    void onNetworkProbeResult(int errorCode, ZegoNetworkProbeResult result);
}
