/*
 * Plain string fields uid, taskid, stat and cause, with no tracking annotation.
 */
package reports;

public class PushSynReport {
    public String uid;
    public String taskid;
    public String stat;
    public String cause;
}
