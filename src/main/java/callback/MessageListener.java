/*
 * Receives newly arrived messages as one batch list rather than one at a time.
 */
package callback;

import java.util.List;

/** 当前会话的新消息 */
public interface MessageListener<T> {
    void onMessages(List<T> messages);
}
