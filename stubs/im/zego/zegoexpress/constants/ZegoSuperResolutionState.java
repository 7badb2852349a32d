// Stand-in for the RTC SDK's enum ZegoSuperResolutionState (not served by a registry): its value is its ordinal.
package im.zego.zegoexpress.constants;

public enum ZegoSuperResolutionState {
    OFF, ON;

    public static ZegoSuperResolutionState getZegoSuperResolutionState(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
