// Stand-in for the RTC SDK's enum ZegoDataRecordType (not served by a registry): its value is its ordinal.
package im.zego.zegoexpress.constants;

public enum ZegoDataRecordType {
    DEFAULT, ONLY_AUDIO, ONLY_VIDEO, AUDIO_AND_VIDEO;

    public static ZegoDataRecordType getZegoDataRecordType(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
