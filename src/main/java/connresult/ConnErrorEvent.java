/*
 * Event payload that lists the addresses whose connection attempts failed.
 */
package connresult;

import java.util.List;

public class ConnErrorEvent {
    public List<FailedAddress> failures;
}
