/*
 * Immutable pair of a uid and the endpoint that one connection uses.
 */
package identity;

import endpoint.Endpoint;

/** 一次连接：标识和接入点 */
public class ConnectionIdentity {
    public final String uid;
    public final Endpoint endpoint;

    public ConnectionIdentity(String uid, Endpoint endpoint) {
        this.uid = uid;
        this.endpoint = endpoint;
    }
}
