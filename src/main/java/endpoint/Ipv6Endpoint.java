/*
 * Endpoint subtype for IPv6 addresses; adds no fields or checks.
 */
package endpoint;

public class Ipv6Endpoint extends Endpoint {
    public Ipv6Endpoint(String ip, int port, long createTime) {
        super(ip, port, createTime);
    }
}
