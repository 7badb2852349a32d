// Stand-in for the RTC SDK's enum ZegoDataRecordState (not served by a registry): its value is its ordinal.
package im.zego.zegoexpress.constants;

public enum ZegoDataRecordState {
    IDLE, RECORDING, SUCCESS;

    public static ZegoDataRecordState getZegoDataRecordState(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
