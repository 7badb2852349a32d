/*
 * Public fields that can change after construction; toString prints all four and quotes errorMsg,
 * so a null message shows as 'null'.
 */
package subscribe;

import trace.TraceLog;

//http返回消息数量事件
public class HttpBackMsgCountEvent {
	// 是否成功
	public boolean success;
	// 消息数量
	public int msgCount;
	// 错误消息
	public String errorMsg;
	// 耗时
	public long cost;

	public HttpBackMsgCountEvent(boolean success, int msgCount,
			String errorMsg, long cost) {
		this.success = success;
		this.msgCount = msgCount;
		this.errorMsg = errorMsg;
		this.cost = cost;
	}

	@Override
	public String toString() {
		TraceLog.warn("");
		TraceLog.info("");
		return "HttpBackMsgCountEvent{" + "success=" + success + ", msgCount="
				+ msgCount + ", errorMsg='" + errorMsg + '\'' + ", cost="
				+ cost + '}';
	}
}
