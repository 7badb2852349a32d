/*
 * Receives, as one batch, the conversations that are new or have new messages.
 */
package callback;

import java.util.List;

/** 有了新会话（或会话有了新消息） */
public interface NewConversationListener<T> {
    void onNewConversations(List<T> conversations);
}
