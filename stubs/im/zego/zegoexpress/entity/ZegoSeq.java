// Stand-in for the RTC SDK's entity ZegoSeq (not served by a registry): its public fields.
package im.zego.zegoexpress.entity;

public class ZegoSeq {
    public int seq;
}
