/*
 * Tracked as link_connect: the chosen address's outcome, other failed addresses, flags and
 * network-quality scores.
 */
package reports;

import java.util.ArrayList;
import java.util.List;

import track.Track;

@Track(md_eid = "link_connect")
public class ConnectReport {
    public String stat;
    public String host;
    public String port;
    public String cost;
    public String cause;
    public String conn_state;
    public String address_refresh_time;
    /**
     * Starts empty, so callers can append entries without a null check.
     */
    public List<AddrReport> other_failed_addrs = new ArrayList<>();
    public String total_flag;
    public List<String> active;
    public String net_status;
    public String net_score;
    public String stability_score;
    public String wait_score;

    /**
     * One failed address: host, port, refresh time, cost and cause.
     */
    public static class AddrReport {
        public String host;
        public String port;
        public String address_refresh_time;
        public String cost;
        public String cause;
    }
}
