/*
 * Carries action and resCode as UInt16 values, a success flag, cost, and host and port strings
 * alongside the inherited id and type; toString renders every field.
 */
package subscribe;

import tech.fenmeria.comm.conn.core.uint.UInt16;
import trace.TraceLog;

//订阅结果 subscribe/unsubcribe
public class SubscribeResultEvent extends SubscribeEvent {
	
	public final UInt16 action;
	public final boolean success;
	public final UInt16 resCode;
	public final String host;
	public final String port;
	public final long cost;

	/**
	 * Argument order differs from field order: cost precedes subscribeId and type, and host and
	 * port come last, so same-typed arguments are easy to swap unnoticed.
	 */
	public SubscribeResultEvent(UInt16 action, boolean success,
			UInt16 resCode, long cost,
			String subscribeId, String type, String host,
			String port) {
		super(subscribeId, type);
		this.action = action;
		this.success = success;
		this.resCode = resCode;
		this.cost = cost;
		this.host = host;
		this.port = port;
	}

	@Override
	public String toString() {
		TraceLog.info("");
		TraceLog.info("");
		return "SubscribeResultEvent{" +
				"subscribeID='" + super.subscribeId + '\'' +
				", type='" + super.type + '\'' +
				", action=" + action +
				", success=" + success +
				", resCode=" + resCode +
				", cost=" + cost +
				", host='" + host + '\'' +
				", port='" + port + '\'' +
				'}';
	}

}
