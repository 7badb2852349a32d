/*
 * A connection address made from an endpoint's ip, port and create time.
 */
package address;

import endpoint.Endpoint;

/** 长链接地址 */
public class ConnAddress extends Endpoint {
    public static final ConnAddress emptyAddress = new ConnAddress("", 0, 0);

    public ConnAddress(String ip, int port, long createTime) {
        super(ip, port, createTime);
    }

    /**
     * A null endpoint maps to the shared emptyAddress instead of null, so this method never
     * returns null.
     */
    public static ConnAddress of(Endpoint e) {
        return e == null ? emptyAddress : new ConnAddress(e.ip, e.port, e.createTime);
    }
}
