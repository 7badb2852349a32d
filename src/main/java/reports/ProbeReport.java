/*
 * Tracked as link_probe: a failure cause plus status, error and failure codes.
 */
package reports;

import track.Track;

@Track(md_eid = "link_probe")
public class ProbeReport {
    public String failed_cause;
    public int status_code;
    public int error_code;
    public int failed_code;
}
