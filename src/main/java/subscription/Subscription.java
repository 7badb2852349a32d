/*
 * Sends subscribe and unsubscribe requests for one id over a Session's ConnectionManager, with the
 * body {"id": id}. start() must come before stop(), which does nothing until a session is stored.
 * report() wraps each request's callback. It posts a result or timeout event to the manager,
 * carrying the elapsed time and the address in use when the request was sent, and then passes the
 * outcome to the caller's callback.
 */
package subscription;

import address.ConnAddress;

import connection.ConnectionManager;
import connection.ResponseCallback;
import connection.Session;

import org.json.JSONObject;

import protocol.ActionCodes;

import subscribe.SubscribeResultEvent;
import subscribe.SubscribeTimeoutEvent;
import subscribe.UnsubscribeTimeoutEvent;

import tech.fenmeria.comm.conn.core.uint.UInt16;

/** 一个订阅 ID */
public class Subscription {
    public final String id;
    /**
     * Set by start(). Both stop() and report() reach the manager through it.
     */
    private volatile Session session;

    public Subscription(String id) {
        this.id = id;
    }

    public void start(Session session, ResponseCallback callback) {
        this.session = session;
        session.manager.send(ActionCodes.SUBSCRIBE, body(), report(ActionCodes.SUBSCRIBE, callback));
    }

    public void stop(ResponseCallback callback) {
        if (session != null) session.manager.send(ActionCodes.UNSUBSCRIBE, body(), report(ActionCodes.UNSUBSCRIBE, callback));
    }

    /** 回包产生 SubscribeResultEvent，链接断了没回包产生超时事件 */
    private ResponseCallback report(UInt16 action, ResponseCallback callback) {
        // Captured when the request is sent, so every event carries this request's manager,
        // address and start time.
        final ConnectionManager manager = session.manager;
        final ConnAddress address = manager.getAddress();
        final long start = System.currentTimeMillis();
        return new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                manager.post(new SubscribeResultEvent(action, true, UInt16.of(0), System.currentTimeMillis() - start,
                        id, "", address.ip, String.valueOf(address.port)));
                // The caller's callback is invoked without a null check, so it must not be null.
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, Throwable t, JSONObject response) {
                long cost = System.currentTimeMillis() - start;
                // A response means the server answered with an error, which is reported with its
                // code. No response counts as a timeout, and the event type follows from the
                // action.
                if (response != null) {
                    manager.post(new SubscribeResultEvent(action, false, UInt16.of(errorCode), cost, id, "",
                            address.ip, String.valueOf(address.port)));
                } else if (action == ActionCodes.SUBSCRIBE) {
                    manager.post(new SubscribeTimeoutEvent(cost, "", address));
                } else {
                    manager.post(new UnsubscribeTimeoutEvent(cost, "", address));
                }
                callback.onFailure(errorCode, t, response);
            }
        };
    }

    private JSONObject body() {
        try {
            // JSONObject.put declares the checked JSONException, which is rethrown here as an
            // unchecked exception.
            return new JSONObject().put("id", id);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
