// Stand-in for the RTC SDK's entity ZegoAudioFrameParam (not served by a registry): its public fields.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioSampleRate;

public class ZegoAudioFrameParam {
    public ZegoAudioChannel channel;
    public ZegoAudioSampleRate sampleRate;
}
