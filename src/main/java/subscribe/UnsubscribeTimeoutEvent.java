package subscribe;

import address.ServerAddress;
import conn.TimeoutEvent;
import trace.TraceLog;

//取消订阅连接超时
public class UnsubscribeTimeoutEvent extends TimeoutEvent {

	public UnsubscribeTimeoutEvent(
			long cost, String type, ServerAddress address) {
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
