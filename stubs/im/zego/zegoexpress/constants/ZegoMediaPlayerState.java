// Stand-in for the RTC SDK's enum ZegoMediaPlayerState (not served by a registry): the JNI layer maps ordinals.
package im.zego.zegoexpress.constants;

public enum ZegoMediaPlayerState {
    NO_PLAY, PLAYING, PAUSING, PLAY_ENDED
}
