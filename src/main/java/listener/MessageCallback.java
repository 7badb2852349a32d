/*
 * Send result for one message item: success, an error that carries the item, or an update.
 */
package listener;

/** 发送消息的结果（Flutter 侧） */
public interface MessageCallback<T> {
    void onSuccess(T item);

    void onError(int errCode, String errMsg, T item);

    void onUpdate(T item);
}
