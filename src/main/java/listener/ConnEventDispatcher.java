/*
 * Empty default implementations of the ConnEventListener callbacks, written as static methods that
 * take the listener as self. An implementation can forward a callback here when it has nothing to
 * do for that event. Each method ignores all of its arguments, including self, and returns at
 * once, so forwarding has no side effects.
 */
package listener;

import java.util.List;

import channel.ChannelEvent;

import connresult.ConnectedAddr;
import route.RouteInfo;

import probe.ProbeEvent;

import session.SessionEvent;

/** ConnEventListener 的默认实现：不做事 */
public final class ConnEventDispatcher {
    /**
     * Pattern for every method below: one static method per interface method, with the same name
     * and with self added as the first parameter.
     */
    public static void onProbeEvent(ConnEventListener self, ProbeEvent event) {
    }

    public static void onSessionEvent(ConnEventListener self, SessionEvent sessionEvent) {
    }

    public static void onChannelEvent(ConnEventListener self, ChannelEvent channelEvent) {
    }

    public static void onSessionClosed(ConnEventListener self, SessionEvent sessionEvent) {
    }

    public static void onChannelClosed(ConnEventListener self, ChannelEvent channelEvent) {
    }

    public static void onTimeoutEvent(ConnEventListener self, long timeoutCnt) {
    }

    public static void onReconnectEvent(ConnEventListener self) {
    }

    /**
     * The raw List parameters mirror the interface, so no element type is checked.
     */
    public static void onAddressListEvent(ConnEventListener self, List addressList) {
    }

    public static void onRouteEvent(ConnEventListener self, RouteInfo routeInfo) {
    }

    public static void onRouteUpdateEvent(ConnEventListener self, ConnectedAddr connectedAddr, List failAdds) {
    }

    public static void onNetworkChange(ConnEventListener self) {
    }

    public static void onLinkIdle(ConnEventListener self) {
    }

    public static void onActiveListEvent(ConnEventListener self, List actives) {
    }

    public static void onHeartbeatEvent(ConnEventListener self, long heartbeatCnt) {
    }

    public static void onLinkRecovered(ConnEventListener self) {
    }
}
