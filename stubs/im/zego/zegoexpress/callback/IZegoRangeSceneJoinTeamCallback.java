// Stand-in for the RTC SDK's callback IZegoRangeSceneJoinTeamCallback (not served by a registry): the method the JNI layer calls.
package im.zego.zegoexpress.callback;

public interface IZegoRangeSceneJoinTeamCallback {
    void onJoinTeamCallback(int errorCode, int teamID);
}
