/*
 * Endpoint subtype for IPv4 addresses; adds no fields or checks.
 */
package endpoint;

public class Ipv4Endpoint extends Endpoint {
    public Ipv4Endpoint(String ip, int port, long createTime) {
        super(ip, port, createTime);
    }
}
