/*
 * An immutable event with a type code, an id and the connection address it concerns, all set once
 * in the constructor.
 */
package action;

import address.ConnAddress;

/** 链接动作事件：type 2 订阅超时，3 取消订阅超时 */
public class ConnActionEvent {
    public final int type;
    public final String id;
    public final ConnAddress address;

    public ConnActionEvent(int type, String id, ConnAddress address) {
        this.type = type;
        this.id = id;
        this.address = address;
    }
}
