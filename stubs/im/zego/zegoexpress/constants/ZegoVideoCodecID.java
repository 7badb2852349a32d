// Stand-in for the RTC SDK's enum ZegoVideoCodecID (not served by a registry): the JNI layer maps ordinals.
package im.zego.zegoexpress.constants;

public enum ZegoVideoCodecID {
    DEFAULT, SVC, VP8, H265
}
