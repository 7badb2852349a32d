/*
 * Holds, immutably, the Exception, the Message involved and three strings fixed at construction;
 * toString reports cause, message and type but not detail or extra.
 */
package failure;

import model.Message;

import trace.TraceLog;

//zip包解压失败事件
public class UnzipFailedEvent {

	public final Exception cause;
	public final Message message;
	public final String type;
	public final String detail;
	public final String extra;

	public UnzipFailedEvent(Exception cause, Message message, String type,
			String detail, String extra) {
		this.cause = cause;
		this.message = message;
		this.type = type;
		this.detail = detail;
		this.extra = extra;
	}

	@Override
	public String toString() {
		String ret = "UnzipFailedEvent{" + "cause=" + cause + ", msg="
				+ message + ", type='" + type + '\'' + '}';
		TraceLog.info("");
		TraceLog.debug("");
		return ret;
	}
}
