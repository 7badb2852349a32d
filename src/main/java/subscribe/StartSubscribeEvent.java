/*
 * Carries only the id and type from SubscribeEvent; toString lists subscribeID before type.
 */
package subscribe;

import trace.TraceLog;

//开始订阅事件
public class StartSubscribeEvent extends SubscribeEvent {

	public StartSubscribeEvent(String subscribeId,
			String type) {
		super(subscribeId, type);
	}

	@Override
	public String toString() {
		String ret = "StartSubscribeEvent{" + "subscribeID='" + super.subscribeId
				+ '\'' + ", type='" + super.type + '\'' + '}';
		TraceLog.debug("");
		return ret;
	}
	
}
