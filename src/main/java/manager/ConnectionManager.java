/*
 * Lazily builds the app's single connection client. The atom parameters are read from AppRuntime
 * each time the supplier runs, and each pushed JSON message is handed to ImEventDispatcher using
 * its event and data fields.
 */
package manager;

import app.connection.stats.ConnQualityReporter;

import app.im.api.ImEventDispatcher;

import org.json.JSONObject;

import runtime.AppRuntime;

import tech.fenmeria.comm.facade.InKeConnClient;

/** App 的长链接：建一个客户端，原子参数来自 AppRuntime，推送经 ImEventDispatcher 交给 IM */
public final class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();
    private volatile InKeConnClient client;

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * The synchronized null check builds the client at most once, so the quality reporter is also
     * added only once. It goes to the dispatcher of connection.ConnectionManager, a different
     * class with the same simple name.
     */
    public synchronized InKeConnClient getClient() {
        if (client == null) {
            // optString and optJSONObject do not throw when event or data is missing, so every
            // pushed message is still dispatched.
            client = new InKeConnClient.Builder(AppRuntime.getInstance().getContext())
                    .setAtomParamsProvider(() -> new JSONObject(AppRuntime.getInstance().getAtomInfo().getAtomMap()))
                    .addMessageListener(m -> ImEventDispatcher.getInstance().dispatch(m.optString("event"), m.optJSONObject("data")))
                    .build();
            connection.ConnectionManager.dispatcher.listeners.add(new ConnQualityReporter(this));
        }
        return client;
    }
}
