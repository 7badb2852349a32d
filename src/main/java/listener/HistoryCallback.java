/*
 * Delivers one page of history items with a has-more flag, or an error.
 */
package listener;

import java.util.List;

public interface HistoryCallback<T> {
    void onSuccess(List<T> list, boolean hasMore);

    void onError(int errCode, String errMsg);
}
