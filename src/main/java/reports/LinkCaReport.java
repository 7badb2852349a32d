/*
 * Plain string fields cost, code, conn_state and msg_count, with no tracking annotation.
 */
package reports;

public class LinkCaReport {
    public String cost;
    public String code;
    public String conn_state;
    public String msg_count;
}
