// Stand-in for the RTC SDK's enum ZegoStreamEvent (not served by a registry): its value is its ordinal.
package im.zego.zegoexpress.constants;

public enum ZegoStreamEvent {
    PUBLISH_START, PUBLISH_SUCCESS, PUBLISH_FAIL, PLAY_START, PLAY_SUCCESS, PLAY_FAIL;

    public static ZegoStreamEvent getZegoStreamEvent(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
