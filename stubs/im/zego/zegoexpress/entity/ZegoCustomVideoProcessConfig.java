// Stand-in for the RTC SDK's entity ZegoCustomVideoProcessConfig (not served by a registry): its public fields.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoVideoBufferType;

public class ZegoCustomVideoProcessConfig {
    public ZegoVideoBufferType bufferType;
}
