/*
 * Describes one type of access point with a score, listing its IPv4 and IPv6 ip/port pairs.
 */
package atom;

import java.util.List;

/** 一类接入点 */
public class AtomInfo {
    public String type;
    public int score;
    public List<Address> ipv4;
    public List<Address> ipv6;

    public static class Address {
        public String ip;
        public String port;
    }
}
