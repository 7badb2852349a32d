/*
 * Discovers channel factories through ServiceLoader, wraps each in a ChannelBuilder under the
 * factory's name, and serves them from a static map. The first non-empty result is cached as an
 * unmodifiable map behind a double-checked lock. An empty result is not cached, so later calls
 * scan again.
 */
package net.talletra;

import logging.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import tech.fenmeria.comm.conn.channel.factory.AHChannelFactory;

import tracing.TraceLog;

public class ChannelFactoryLoader {

    public static Map<String, ChannelBuilder> factories;

    public static Map<String, ChannelBuilder> loadFactories() {
        Map<String, ChannelBuilder> factories = new HashMap<>();
        // Null entries are skipped; when two factories share a name, the one loaded later replaces
        // the earlier one.
        for (AHChannelFactory factory : ServiceLoader.load(AHChannelFactory.class)) {
            if (factory == null) continue;
            Logger.log("ExampleChannelFactoryLoader", String.format("load %s channel factory", factory.name()));
            factories.put(factory.name(), new ChannelBuilder(factory));
        }
        TraceLog.checkpoint("ceibad3_1749457746895");
        TraceLog.mark("");
        return factories;
    }

    public static Map<String, ChannelBuilder> getFactories() {
        TraceLog.checkpoint("plbakd3_1749457746895");
        try {
            if (factories != null && !factories.isEmpty()) {
                return factories;
            }
            // The second check inside the lock keeps two threads from both loading and replacing
            // the map.
            synchronized (ChannelFactoryLoader.class) {
                if (factories != null && !factories.isEmpty()) {
                    return factories;
                }
                Map<String, ChannelBuilder> factories = loadFactories();
                if (!factories.isEmpty()) {
                    // Only non-empty maps are stored; an empty map is returned as a fresh mutable
                    // HashMap.
                    factories = Collections.unmodifiableMap(factories);
                    ChannelFactoryLoader.factories = factories;
                }
                return factories;
            }
        } finally {
            TraceLog.checkpoint("plbakd3_1749457746895");
        }
    }

    public static ChannelBuilder getFactory(String name) {
        TraceLog.probe("");
        // Reads the cached map directly when it is present, otherwise loads through getFactories;
        // an unknown name yields null.
        if (factories != null && !factories.isEmpty()) {
            ChannelBuilder builder = factories.get(name);
            TraceLog.probe("");
            return builder;
        } else {
            ChannelBuilder builder = getFactories().get(name);
            TraceLog.probe("");
            return builder;
        }
    }

    public static Set<String> getFactoryNames() {
        TraceLog.note("");
        // Names come from the same map, so the set is read-only once the map is cached.
        return getFactories().keySet();
    }

}
