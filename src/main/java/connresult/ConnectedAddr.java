/*
 * The address that was connected to, with the cost of reaching it.
 */
package connresult;

import address.ConnAddress;

public class ConnectedAddr {
    public ConnAddress address;
    public long cost;
}
