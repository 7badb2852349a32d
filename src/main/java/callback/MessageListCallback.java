/*
 * Delivers a page of messages with a hasMore flag, or a failure.
 */
package callback;

import java.util.List;

public interface MessageListCallback<T> {
    void onSuccess(List<T> list, boolean hasMore);

    void onFailure(int code, String msg);
}
