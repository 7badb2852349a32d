/*
 * Holds, immutably, the cause, the Message involved and three strings fixed by the constructor;
 * toString shows cause, message and type only, leaving detail and extra out.
 */
package failure;

import model.Message;

import trace.TraceLog;

//文件解密失败事件
public class DecryptFailEvent {

	public final Throwable cause;
	public final Message message;
	public final String type;
	public final String detail;
	public final String extra;

	public DecryptFailEvent(Throwable cause, Message message, String type,
			String detail, String extra) {
		this.cause = cause;
		this.message = message;
		this.type = type;
		this.detail = detail;
		this.extra = extra;
	}

	@Override
	public String toString() {
		TraceLog.warn("");
		TraceLog.warn("");
		return "DecryptFailEvent{" + "cause=" + cause + ", msg=" + message
				+ ", type='" + type + '\'' + '}';
	}
}
