// Stand-in for the RTC SDK's enum ZegoVideoBufferType (not served by a registry): the JNI layer maps ordinals.
package im.zego.zegoexpress.constants;

public enum ZegoVideoBufferType {
    UNKNOWN, RAW_DATA, ENCODED_DATA, GL_TEXTURE_2D
}
