// Stand-in for the RTC SDK's enum ZegoAudioRoute (not served by a registry): the JNI layer maps ordinals.
package im.zego.zegoexpress.constants;

public enum ZegoAudioRoute {
    SPEAKER, HEADPHONE, BLUETOOTH, RECEIVER
}
