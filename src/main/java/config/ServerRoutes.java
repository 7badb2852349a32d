/*
 * Keeps the current route list in a volatile static field. setRoutes stores a copy and turns null
 * into an empty list, so getRoutes never returns null.
 */
package config;

import java.util.ArrayList;
import java.util.List;

/** 服务端下发的路由 */
public final class ServerRoutes {
    private static volatile List<String> routes = new ArrayList<>();

    public static void setRoutes(List<String> value) {
        routes = value == null ? new ArrayList<>() : new ArrayList<>(value);
    }

    public static List<String> getRoutes() {
        return routes;
    }

    public static void clear() {
        routes = new ArrayList<>();
    }
}
