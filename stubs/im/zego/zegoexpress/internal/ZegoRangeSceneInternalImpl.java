// Stand-in for the RTC SDK's range-scene internals (not served by a registry): each scene's handle and its team callbacks.
package im.zego.zegoexpress.internal;

import im.zego.zegoexpress.ZegoRangeScene;
import im.zego.zegoexpress.callback.IZegoRangeSceneJoinTeamCallback;
import im.zego.zegoexpress.callback.IZegoRangeSceneLeaveTeamCallback;
import im.zego.zegoexpress.callback.IZegoRangeSceneTeamEventHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZegoRangeSceneInternalImpl {
    public static final Map<ZegoRangeScene, HandleAndHandler> rangeSceneToHandleAndHandler = new ConcurrentHashMap<>();

    public static class HandleAndHandler {
        public int rangeSceneHandle;
        public final Map<Integer, IZegoRangeSceneJoinTeamCallback> joinTeamCallbackHashMap = new ConcurrentHashMap<>();
        public final Map<Integer, IZegoRangeSceneLeaveTeamCallback> leaveTeamCallbackHashMap = new ConcurrentHashMap<>();
        public IZegoRangeSceneTeamEventHandler rangeSceneTeamEventHandler;

        public HandleAndHandler(int handle) {
            this.rangeSceneHandle = handle;
        }
    }
}
