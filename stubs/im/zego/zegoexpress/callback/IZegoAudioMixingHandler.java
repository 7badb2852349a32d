// Stand-in for the RTC SDK's callback IZegoAudioMixingHandler (not served by a registry): the method the JNI layer calls.
package im.zego.zegoexpress.callback;

import im.zego.zegoexpress.entity.ZegoAudioMixingData;

public interface IZegoAudioMixingHandler {
    ZegoAudioMixingData onAudioMixingCopyData(int expectedDataLength);
}
