// Stand-in for the RTC SDK's callback IZegoRangeSceneLeaveTeamCallback (not served by a registry): the method the JNI layer calls.
package im.zego.zegoexpress.callback;

public interface IZegoRangeSceneLeaveTeamCallback {
    void onLeaveTeamCallback(int errorCode, int teamID);
}
