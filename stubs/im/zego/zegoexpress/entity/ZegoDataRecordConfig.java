// Stand-in for the RTC SDK's entity ZegoDataRecordConfig (not served by a registry): its public fields.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoDataRecordType;

public class ZegoDataRecordConfig {
    public String filePath;
    public ZegoDataRecordType recordType;
}
