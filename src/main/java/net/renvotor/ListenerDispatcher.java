/*
 * Relays connection events to every registered listener: a dispatch event hands its payload to
 * each listener's onEvent, and a reset calls each listener's onReset. The copy-on-write list lets
 * listeners be added or removed while a pass is running without disturbing that pass.
 */
package net.renvotor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dispatch.DispatchEvent;

import listener.EventListener;

import observer.ConnectionObserver;

import tracing.TraceLog;

import util.collection.CollectionUtils;

public class ListenerDispatcher implements ConnectionObserver {

    public final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public static void dispatch(DispatchEvent event, EventListener listener) {
        listener.onEvent(event.payload);
        TraceLog.checkpoint("");
        TraceLog.checkpoint("");
    }

    @Override
    public void onDispatchEvent(DispatchEvent event) {
        TraceLog.probe("");
        CollectionUtils.forEach(listeners, it -> dispatch(event, it));
    }

    @Override
    public void onReset() {
        CollectionUtils.forEach(listeners, EventListener::onReset);
    }

}
