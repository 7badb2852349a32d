/*
 * Receives newly arrived messages as a list of T.
 */
package listener;

import java.util.List;

public interface NewMessageListener<T> {
    void onMessages(List<T> list);
}
