// Stand-in for the RTC SDK's enum ZegoVideoFlipMode (not served by a registry): the JNI layer maps ordinals.
package im.zego.zegoexpress.constants;

public enum ZegoVideoFlipMode {
    NO_FLIP, X_FLIP, Y_FLIP, XY_FLIP
}
