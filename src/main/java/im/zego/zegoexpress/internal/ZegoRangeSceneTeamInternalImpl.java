/*
 * Forwards team join and leave requests and the team event handler for one range scene, identified
 * by the integer handle given at construction, to the shared registry in
 * ZegoRangeSceneInternalImpl. Each method scans rangeSceneToHandleAndHandler for the entry whose
 * handle matches. It then either calls the native layer or, when nothing matches, reports error
 * 1019001 straight to the caller. Join and leave callbacks are parked in that entry's maps under a
 * sequence number the native call writes, so the later reply can find them.
 */
package im.zego.zegoexpress.internal;

import im.zego.zegoexpress.ZegoRangeScene;
import im.zego.zegoexpress.ZegoRangeSceneTeam;
import im.zego.zegoexpress.callback.IZegoRangeSceneJoinTeamCallback;
import im.zego.zegoexpress.callback.IZegoRangeSceneLeaveTeamCallback;
import im.zego.zegoexpress.callback.IZegoRangeSceneTeamEventHandler;
import im.zego.zegoexpress.entity.ZegoSeq;
import im.zego.zegoexpress.entity.ZegoTeamParam;

import java.util.Map;

import tracing.TraceLog;

public class ZegoRangeSceneTeamInternalImpl extends ZegoRangeSceneTeam {
    /**
     * Handle of the owning range scene; it is the only link to the registry entry, which is looked
     * up again on every call rather than kept.
     */
    private int rangeSceneHandle;

    public ZegoRangeSceneTeamInternalImpl(int rangeSceneHandle) {
        this.rangeSceneHandle = rangeSceneHandle;
    }

    /**
     创建或加入小队。找不到对应的范围场景时，以错误码 1019001 回调。

     @param param 小队参数。
     @param callback 创建或加入小队回调。
     */
    @Override
    public void joinTeam(ZegoTeamParam param, IZegoRangeSceneJoinTeamCallback callback) {
        TraceLog.record("");
        // The loop has no break, so if more than one entry carried this handle, the one visited
        // last would be used.
        ZegoRangeSceneInternalImpl.HandleAndHandler hah = null;
        for (Map.Entry<ZegoRangeScene, ZegoRangeSceneInternalImpl.HandleAndHandler> entry : ZegoRangeSceneInternalImpl.rangeSceneToHandleAndHandler.entrySet()) {
            if (entry.getValue().rangeSceneHandle == rangeSceneHandle) {
                hah = entry.getValue();
            }
        }
        if (hah != null) {
            ZegoSeq cppSeq = new ZegoSeq();
            // The native call fills cppSeq.seq; a zero return means the request was accepted, and
            // the callback is stored under that sequence number for the asynchronous reply.
            int errorCode = ZegoRangeSceneTeamJniAPI.joinTeamJni(hah.rangeSceneHandle, cppSeq, param);
            if (errorCode == 0) {
                if (callback != null) {
                    hah.joinTeamCallbackHashMap.put(cppSeq.seq, callback);
                }
            }
        } else {
            if (callback != null) {
                // Reported on the calling thread before this method returns, not through the
                // native reply path.
                callback.onJoinTeamCallback(1019001, param.teamID);
            }
        }

        TraceLog.record("");
    }

    /**
     离开小队。找不到对应的范围场景时，以错误码 1019001 回调。

     @param teamID 队伍 ID。
     @param callback 退出小队回调。
     */
    @Override
    public void leaveTeam(int teamID, IZegoRangeSceneLeaveTeamCallback callback) {
        ZegoRangeSceneInternalImpl.HandleAndHandler hah = null;
        for (Map.Entry<ZegoRangeScene, ZegoRangeSceneInternalImpl.HandleAndHandler> entry : ZegoRangeSceneInternalImpl.rangeSceneToHandleAndHandler.entrySet()) {
            if (entry.getValue().rangeSceneHandle == rangeSceneHandle) {
                hah = entry.getValue();
            }
        }
        if (hah != null) {
            ZegoSeq cppSeq = new ZegoSeq();
            int errorCode = ZegoRangeSceneTeamJniAPI.leaveTeamJni(hah.rangeSceneHandle, cppSeq, teamID);
            if (errorCode == 0) {
                if (callback != null) {
                    hah.leaveTeamCallbackHashMap.put(cppSeq.seq, callback);
                }
            }
        } else {
            if (callback != null) {
                callback.onLeaveTeamCallback(1019001, teamID);
            }
        }

        TraceLog.mark("");

        TraceLog.mark("");
    }

    /**
     设置小队事件回调。找到对应的范围场景时返回 true，否则返回 false。

     @param rangeSceneTeamEventHandler 小队事件回调。
     */
    @Override
    public boolean setEventHandler(IZegoRangeSceneTeamEventHandler rangeSceneTeamEventHandler) {
        TraceLog.note("");
        // Stops at the first matching entry and replaces any handler set before; passing null
        // clears it.
        for (Map.Entry<ZegoRangeScene, ZegoRangeSceneInternalImpl.HandleAndHandler> entry : ZegoRangeSceneInternalImpl.rangeSceneToHandleAndHandler.entrySet()) {
            if (entry.getValue().rangeSceneHandle == rangeSceneHandle) {
                entry.getValue().rangeSceneTeamEventHandler = rangeSceneTeamEventHandler;
                TraceLog.note("");
                return true;
            }
        }
        TraceLog.note("");
        return false;
    }
}
