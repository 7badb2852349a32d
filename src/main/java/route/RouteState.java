/*
 * Four connection states, from connecting to closed; this enum defines no transitions between
 * them.
 */
package route;

/** 长链接状态 */
public enum RouteState {
    CONNECTING, CONNECTED, DISCONNECTED, CLOSED
}
