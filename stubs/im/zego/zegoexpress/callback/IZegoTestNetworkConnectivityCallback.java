// Stand-in for the RTC SDK's callback IZegoTestNetworkConnectivityCallback (not served by a registry): the method the JNI layer calls.
package im.zego.zegoexpress.callback;

import im.zego.zegoexpress.entity.ZegoTestNetworkConnectivityResult;

public interface IZegoTestNetworkConnectivityCallback {
    void onTestNetworkConnectivityCallback(int errorCode, ZegoTestNetworkConnectivityResult result);
}
