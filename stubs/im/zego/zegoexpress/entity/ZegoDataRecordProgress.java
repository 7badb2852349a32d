// Stand-in for the RTC SDK's entity ZegoDataRecordProgress (not served by a registry): its public fields.
package im.zego.zegoexpress.entity;

public class ZegoDataRecordProgress {
    public long duration;
    public long currentFileSize;
}
