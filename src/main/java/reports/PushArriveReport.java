/*
 * Plain string fields uid and taskid, with no tracking annotation.
 */
package reports;

public class PushArriveReport {
    public String uid;
    public String taskid;
}
