/*
 * String fields stat, host, port, cost, cause and conn_state, tracked as link_backup_result.
 */
package reports;

import track.Track;

@Track(md_eid = "link_backup_result")
public class BackupResultReport {
    public String stat;
    public String host;
    public String port;
    public String cost;
    public String cause;
    public String conn_state;
}
