// Stand-in for the RTC SDK's enum ZegoPublishChannel (not served by a registry): its value is its ordinal.
package im.zego.zegoexpress.constants;

public enum ZegoPublishChannel {
    MAIN, AUX, THIRD, FOURTH;

    public static ZegoPublishChannel getZegoPublishChannel(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
