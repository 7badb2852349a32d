// Stand-in for the RTC SDK's entity ZegoPublishStreamQuality (not served by a registry): passed through as it comes.
package im.zego.zegoexpress.entity;

public class ZegoPublishStreamQuality {
}
