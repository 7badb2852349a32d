// Stand-in for the RTC SDK's enum ZegoAudioVADType (not served by a registry): its value is its ordinal.
package im.zego.zegoexpress.constants;

public enum ZegoAudioVADType {
    NOISE, SPEECH;

    public static ZegoAudioVADType getZegoAudioVADType(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
