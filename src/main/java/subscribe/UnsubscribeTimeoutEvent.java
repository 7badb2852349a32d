/*
 * Passes the fixed code 3 to TimeoutEvent with cost, type and address. toString builds those
 * inherited fields into one string before logging.
 */
package subscribe;

import address.ConnAddress;
import conn.TimeoutEvent;
import trace.TraceLog;

//取消订阅连接超时
public class UnsubscribeTimeoutEvent extends TimeoutEvent {

	public UnsubscribeTimeoutEvent(
			long cost, String type, ConnAddress address) {
		super(3, cost, type, address);
	}
	
	@Override
	public String toString() {
		String ret = "UnsubscribeTimeoutEvent{" +
				"code=" + code +
				", cost=" + cost +
				", type='" + type + '\'' +
				", address=" + address +
				'}';
		TraceLog.warn("");
		return ret;
	}
	
}
