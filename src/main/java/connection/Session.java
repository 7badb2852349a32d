/*
 * Holds the state of one opened session: a login flag, a route list and transport connections
 * keyed by string, tied to the ConnectionManager given at construction. The session counts as open
 * only while it is logged in and that manager is alive, and sync readiness is the same test.
 */
package connection;

import app.connection.TransportConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 一次 open 的会话：登录状态、路由和连接 */
public class Session {
    public final ConnectionManager manager;
    public volatile boolean loggedIn;
    /**
     * The volatile field lets a whole new list be swapped in and seen by other threads.
     */
    public volatile List<String> routes = new ArrayList<>();
    /**
     * A concurrent map, so connections can be added and removed from several threads.
     */
    public final Map<String, TransportConnection> connections = new ConcurrentHashMap<>();

    public Session(ConnectionManager manager) {
        this.manager = manager;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isOpen() {
        return loggedIn && manager.isAlive();
    }

    public boolean isSyncReady() {
        return isOpen();
    }

    public List<String> getRoutes() {
        // Returns the live list, not a copy.
        return routes;
    }

    public Map<String, TransportConnection> getConnections() {
        return connections;
    }
}
