/*
 * Every stage of a send, including failure, passes along the message object involved.
 */
package callback;

/** 发送消息的进度 */
public interface SendCallback<T> {
    void onSending(T message);

    void onSuccess(T message);

    void onFailure(int code, String msg, T message);
}
