// Stand-in for the RTC SDK's enum ZegoAudioVADStableStateMonitorType (not served by a registry): its value is its ordinal.
package im.zego.zegoexpress.constants;

public enum ZegoAudioVADStableStateMonitorType {
    CAPTURED, CAPTURED_AFTER_AUDIO_PROCESSING;

    public static ZegoAudioVADStableStateMonitorType getZegoAudioVADStableStateMonitorType(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
