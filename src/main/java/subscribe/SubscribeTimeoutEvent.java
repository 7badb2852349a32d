/*
 * Passes the fixed code 2 to TimeoutEvent (UnsubscribeTimeoutEvent passes 3) along with cost, type
 * and address; toString prints those inherited fields.
 */
package subscribe;

import address.ConnAddress;
import conn.TimeoutEvent;
import trace.TraceLog;

//订阅连接超时
public class SubscribeTimeoutEvent extends TimeoutEvent {

	public SubscribeTimeoutEvent(
			long cost, String type, ConnAddress address) {
		super(2, cost, type, address);
	}
	
	@Override
	public String toString() {
		TraceLog.info("");
		TraceLog.debug("loismd3_1749457747128");
		return "SubscribeTimeoutEvent{" +
				"code=" + code +
				", cost=" + cost +
				", type='" + type + '\'' +
				", address=" + address +
				'}';
	}
	
}
