// Stand-in for the RTC SDK's entity ZegoPerformanceStatus (not served by a registry): passed through as it comes.
package im.zego.zegoexpress.entity;

public class ZegoPerformanceStatus {
}
