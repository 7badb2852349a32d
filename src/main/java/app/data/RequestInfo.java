/*
 * Plain mutable data holder for one request id string, with no validation.
 */
package app.data;

public class RequestInfo {
    public String request_id;
}
