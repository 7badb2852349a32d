// Stand-in for the RTC SDK's entity ZegoVideoEncodedFrameParam (not served by a registry): its public fields.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoVideoEncodedFrameFormat;

import java.nio.ByteBuffer;

public class ZegoVideoEncodedFrameParam {
    public boolean isKeyFrame;
    public ZegoVideoEncodedFrameFormat format;
    public int width;
    public int height;
    public ByteBuffer SEIData;
    public int SEIDataLength;
}
