// Stand-in for the RTC SDK's enum ZegoDeviceType (not served by a registry): the JNI layer maps ordinals.
package im.zego.zegoexpress.constants;

public enum ZegoDeviceType {
    UNKNOWN, CAMERA, MICROPHONE, SPEAKER
}
