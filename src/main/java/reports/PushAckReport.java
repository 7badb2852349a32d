/*
 * Plain string fields uid and taskid, with no tracking annotation.
 */
package reports;

public class PushAckReport {
    public String uid;
    public String taskid;
}
