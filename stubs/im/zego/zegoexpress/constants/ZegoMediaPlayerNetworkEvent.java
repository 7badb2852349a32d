// Stand-in for the RTC SDK's enum ZegoMediaPlayerNetworkEvent (not served by a registry): the JNI layer maps ordinals.
package im.zego.zegoexpress.constants;

public enum ZegoMediaPlayerNetworkEvent {
    BUFFER_BEGIN, BUFFER_ENDED
}
