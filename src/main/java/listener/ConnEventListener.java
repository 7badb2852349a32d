/*
 * Callbacks for long-connection events: probing, sessions, channels, timeouts, reconnects, address
 * and route lists, network changes, idle and recovered links, and heartbeats. ConnEventDispatcher
 * has a do-nothing static counterpart for each method.
 */
package listener;

import java.util.List;

import channel.ChannelEvent;

import connresult.ConnectedAddr;
import route.RouteInfo;

import probe.ProbeEvent;

import session.SessionEvent;

/** 长链接事件 */
public interface ConnEventListener {
    void onProbeEvent(ProbeEvent event);

    void onSessionEvent(SessionEvent sessionEvent);

    void onChannelEvent(ChannelEvent channelEvent);

    void onSessionClosed(SessionEvent sessionEvent);

    void onChannelClosed(ChannelEvent channelEvent);

    void onTimeoutEvent(long timeoutCnt);

    void onReconnectEvent();

    /**
     * Raw List, like onActiveListEvent and onRouteUpdateEvent; the element types are not declared.
     */
    void onAddressListEvent(List addressList);

    void onRouteEvent(RouteInfo routeInfo);

    void onRouteUpdateEvent(ConnectedAddr connectedAddr, List failAdds);

    void onNetworkChange();

    void onLinkIdle();

    void onActiveListEvent(List actives);

    void onHeartbeatEvent(long heartbeatCnt);

    void onLinkRecovered();
}
