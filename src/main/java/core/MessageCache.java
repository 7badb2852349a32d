/*
 * Synchronized list of shown messages: batches are appended, null batches are ignored, and clear
 * empties it.
 */
package core;

import java.util.ArrayList;
import java.util.List;

/** 最近显示过的消息 */
public class MessageCache {
    private final List<Object> messages = new ArrayList<>();

    public synchronized void cacheMessages(List<?> list) {
        if (list != null) {
            messages.addAll(list);
        }
    }

    public synchronized void clear() {
        messages.clear();
    }
}
