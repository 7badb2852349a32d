// Stand-in for the RTC SDK's enum ZegoStreamQualityLevel (not served by a registry): its value is its ordinal.
package im.zego.zegoexpress.constants;

public enum ZegoStreamQualityLevel {
    EXCELLENT, GOOD, MEDIUM, BAD, DIE, UNKNOWN;

    public static ZegoStreamQualityLevel getZegoStreamQualityLevel(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
