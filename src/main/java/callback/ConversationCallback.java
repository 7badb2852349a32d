/*
 * Delivers one page with hasMore and the total unread count, or a failure code.
 */
package callback;

import java.util.List;

/** 一页会话与未读总数 */
public interface ConversationCallback<T> {
    void onSuccess(List<T> list, boolean hasMore, int totalUnreadCount);

    void onFailure(int code, String msg);
}
