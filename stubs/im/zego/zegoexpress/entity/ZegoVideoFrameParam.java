// Stand-in for the RTC SDK's entity ZegoVideoFrameParam (not served by a registry): its public fields.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoVideoFrameFormat;

public class ZegoVideoFrameParam {
    public int width;
    public int height;
    public int rotation;
    public ZegoVideoFrameFormat format;
    public int[] strides = new int[4];
}
