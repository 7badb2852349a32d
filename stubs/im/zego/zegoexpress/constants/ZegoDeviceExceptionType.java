// Stand-in for the RTC SDK's enum ZegoDeviceExceptionType (not served by a registry): the JNI layer maps ordinals.
package im.zego.zegoexpress.constants;

public enum ZegoDeviceExceptionType {
    UNKNOWN, GENERIC, INVALID_ID, PERMISSION_NOT_GRANTED
}
