// Stand-in for the RTC SDK's enum ZegoVideoEncodedFrameFormat (not served by a registry): its value is its ordinal.
package im.zego.zegoexpress.constants;

public enum ZegoVideoEncodedFrameFormat {
    AVCC, ANNEXB, VP8, HEVC_AVCC, HEVC_ANNEXB;

    public static ZegoVideoEncodedFrameFormat getZegoVideoEncodedFrameFormat(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
