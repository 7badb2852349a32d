// Stand-in for the RTC SDK's enum ZegoVideoFrameFormat (not served by a registry): the JNI layer maps ordinals.
package im.zego.zegoexpress.constants;

public enum ZegoVideoFrameFormat {
    UNKNOWN, I420, NV12, NV21, BGRA32, RGBA32
}
