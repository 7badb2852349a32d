/*
 * String fields stat, host, port, cost, cause and conn_state, tracked as link_connect_result.
 */
package reports;

import track.Track;

@Track(md_eid = "link_connect_result")
public class ConnectResultReport {
    public String stat;
    public String host;
    public String port;
    public String cost;
    public String cause;
    public String conn_state;
}
