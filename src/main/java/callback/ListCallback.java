/*
 * Delivers one page; hasMore tells whether another page can be requested.
 */
package callback;

import java.util.List;

/** 一页消息 */
public interface ListCallback<T> {
    void onSuccess(List<T> list, boolean hasMore);

    void onFailure(int code, String msg);
}
