/*
 * Receives changed messages as untyped objects, unlike the generic MessageListener.
 */
package callback;

import java.util.List;

/** 会话列表里的消息变了 */
public interface MsgListener {
    void onMessages(List<Object> messages);
}
