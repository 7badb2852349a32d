/*
 * Delivers status changes as a batch of MessageVersion entries for the current conversation.
 */
package callback;

import java.util.List;

import model.MessageVersion;

/** 当前会话的消息状态变化 */
public interface MsgStatusListener {
    void onStatusChanged(List<MessageVersion> list);
}
