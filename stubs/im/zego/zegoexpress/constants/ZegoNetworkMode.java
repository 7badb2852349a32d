// Stand-in for the RTC SDK's enum ZegoNetworkMode (not served by a registry): the JNI layer maps ordinals.
package im.zego.zegoexpress.constants;

public enum ZegoNetworkMode {
    OFFLINE, UNKNOWN, WIRED, WIFI
}
