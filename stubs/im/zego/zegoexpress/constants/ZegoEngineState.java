// Stand-in for the RTC SDK's enum ZegoEngineState (not served by a registry): its value is its ordinal.
package im.zego.zegoexpress.constants;

public enum ZegoEngineState {
    START, STOP;

    public static ZegoEngineState getZegoEngineState(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
