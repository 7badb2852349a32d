/*
 * A plain mutable record of one probe failure: type, error code, HTTP path and status code.
 */
package app.model;

/** 探测失败记录 */
public class Record {
    public int type;
    public int errorCode;
    public String httpPath;
    public int statusCode;
}
