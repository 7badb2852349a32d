/*
 * Outcome of a connect attempt: the address reached, the failed addresses and an id.
 */
package connresult;

import java.util.List;

public class ConnectResult {
    public ConnectedAddr connected;
    public List<FailedAddress> failures;
    public String id;
}
