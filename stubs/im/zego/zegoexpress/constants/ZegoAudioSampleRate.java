// Stand-in for the RTC SDK's enum ZegoAudioSampleRate (not served by a registry): looked up by Hz.
package im.zego.zegoexpress.constants;

public enum ZegoAudioSampleRate {
    UNKNOWN(0), ZEGO_AUDIO_SAMPLE_RATE_16K(16000), ZEGO_AUDIO_SAMPLE_RATE_44K(44100), ZEGO_AUDIO_SAMPLE_RATE_48K(48000);

    private final int value;

    ZegoAudioSampleRate(int value) {
        this.value = value;
    }

    public static ZegoAudioSampleRate getZegoAudioSampleRate(int value) {
        for (ZegoAudioSampleRate rate : values()) {
            if (rate.value == value) {
                return rate;
            }
        }
        return UNKNOWN;
    }
}
