package connresult;

import java.util.List;

/** 同 route.RouteInfo */
public class RouteInfo extends route.RouteInfo {
    public RouteInfo(List<String> routes) {
        super(routes);
    }
}
