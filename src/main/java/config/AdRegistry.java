/*
 * Process-wide map from a type name to its endpoints, which ConnectionManager reads when choosing
 * where to connect. register stores a copy of the list and replaces any earlier entry for that
 * type.
 */
package config;

import endpoint.Endpoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 各类型的接入点 */
public final class AdRegistry {
    public static final Map<String, List<Endpoint>> ENDPOINTS = new ConcurrentHashMap<>();

    public static void register(String type, List<Endpoint> endpoints) {
        ENDPOINTS.put(type, new ArrayList<>(endpoints));
    }

    public static void reset() {
        ENDPOINTS.clear();
    }
}
