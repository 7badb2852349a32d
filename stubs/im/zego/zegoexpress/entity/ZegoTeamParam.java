// Stand-in for the RTC SDK's entity ZegoTeamParam (not served by a registry): its public fields.
package im.zego.zegoexpress.entity;

public class ZegoTeamParam {
    public int teamID;
}
