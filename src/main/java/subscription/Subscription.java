package subscription;

import connection.ResponseCallback;
import connection.Session;

import org.json.JSONObject;

import protocol.ActionCodes;

/** 一个订阅 ID */
public class Subscription {
    public final String id;
    private volatile Session session;

    public Subscription(String id) {
        this.id = id;
    }

    public void start(Session session, ResponseCallback callback) {
        this.session = session;
        session.manager.send(ActionCodes.SUBSCRIBE, body(), callback);
    }

    public void stop(ResponseCallback callback) {
        if (session != null) session.manager.send(ActionCodes.UNSUBSCRIBE, body(), callback);
    }

    private JSONObject body() {
        try {
            return new JSONObject().put("id", id);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
