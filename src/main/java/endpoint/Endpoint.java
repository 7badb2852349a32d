/*
 * Immutable address of a long-connection entry point: ip, port and creation time.
 */
package endpoint;

/** 长链接接入点 */
public class Endpoint {
    public final String ip;
    public final int port;
    public final long createTime;

    public Endpoint(String ip, int port, long createTime) {
        this.ip = ip;
        this.port = port;
        this.createTime = createTime;
    }
}
