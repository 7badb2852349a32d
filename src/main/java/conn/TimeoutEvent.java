/*
 * Timeout event that passes its code and address to ConnActionEvent with a null second argument.
 * It also keeps the code, the elapsed cost and a type string in its own final fields.
 */
package conn;

import action.ConnActionEvent;
import address.ConnAddress;

/** 超时事件（code 即 ConnActionEvent 的 type） */
public class TimeoutEvent extends ConnActionEvent {
    public final int code;
    public final long cost;
    public final String type;

    public TimeoutEvent(int code, long cost, String type, ConnAddress address) {
        super(code, null, address);
        this.code = code;
        this.cost = cost;
        this.type = type;
    }
}
