// Stand-in for the RTC SDK's callback IZegoRealTimeSequentialDataEventHandler (not served by a registry): the method the JNI layer calls.
package im.zego.zegoexpress.callback;

import im.zego.zegoexpress.ZegoRealTimeSequentialDataManager;

public interface IZegoRealTimeSequentialDataEventHandler {
    void onReceiveRealTimeSequentialData(ZegoRealTimeSequentialDataManager manager, byte[] data, String streamID);
}
