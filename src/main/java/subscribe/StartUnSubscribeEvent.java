/*
 * Carries just the inherited id and type; unlike StartSubscribeEvent, its toString lists type
 * first.
 */
package subscribe;

import trace.TraceLog;

//开始取消订阅事件
public class StartUnSubscribeEvent extends SubscribeEvent {

	public StartUnSubscribeEvent(String subscribeId,
			String type) {
		super(subscribeId, type);
	}

	@Override
	public String toString() {
		TraceLog.info("");
		return "StartUnSubscribeEvent{" + "type='" + super.type + '\''
				+ ", subscribeID='" + super.subscribeId + '\'' + '}';
	}
	
}
