/*
 * Wraps a list of route strings.
 */
package route;

import java.util.ArrayList;
import java.util.List;

/** 路由信息 */
public class RouteInfo {
    public final List<String> routes;

    public RouteInfo(List<String> routes) {
        this.routes = routes;
    }

    /**
     * Unlike the constructor, this copies the input, and a null input becomes an empty list, so
     * the result never shares or holds a null list.
     */
    public static RouteInfo fromRoutes(List<String> routes) {
        return new RouteInfo(routes == null ? new ArrayList<>() : new ArrayList<>(routes));
    }
}
