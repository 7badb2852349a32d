// Stand-in for the RTC SDK's enum ZegoAudioChannel (not served by a registry): its value is its ordinal.
package im.zego.zegoexpress.constants;

public enum ZegoAudioChannel {
    UNKNOWN, MONO, STEREO;

    public static ZegoAudioChannel getZegoAudioChannel(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
