/*
 * One failed address, with its error, its cost and an id.
 */
package connresult;

import address.ConnAddress;

public class FailedAddress {
    public ConnAddress address;
    public Throwable error;
    public long cost;
    public String id;
}
