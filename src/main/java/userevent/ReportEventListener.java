/*
 * Lets a generic EventListener feed the user-event path. By default onEvent hands each payload
 * unchanged to onUserEvent and onReset does nothing, so an implementer writes only the report
 * methods and onUserEvent.
 */
package userevent;

import java.util.List;

import connresult.ConnErrorEvent;
import connresult.ConnectResult;

import listener.EventListener;

/** 链接质量上报；链接事件经 ListenerDispatcher 到 onUserEvent */
public interface ReportEventListener extends EventListener {
    void reportPushLinkArrive(long uid, List<String> taskList);

    void reportPushLinkSyn(long uid, List<String> taskList, int stat, Throwable t);

    void reportPushLinkAck(long uid, List<String> taskList);

    void reportConnectFailure(ConnErrorEvent connErrorEvent);

    void reportConnectResult(ConnectResult result);

    void onUserEvent(Object evt);

    @Override
    default void onEvent(Object payload) {
        onUserEvent(payload);
    }

    @Override
    default void onReset() {
    }
}
