/*
 * Immutable pair of a connection type string and its endpoint.
 */
package meta;

import endpoint.Endpoint;

/** 连接的接入点类型与地址 */
public class ConnectionInfo {
    public final String type;
    public final Endpoint endpoint;

    public ConnectionInfo(String type, Endpoint endpoint) {
        this.type = type;
        this.endpoint = endpoint;
    }
}
