/*
 * Success wraps the message-status response in a ValueHolder; failure gives a code and message.
 */
package callback;

import app.holder.ValueHolder;

import im.response.MessageStatusResponse;

/** 消息状态同步的结果 */
public interface SyncCallback {
    void onSuccess(ValueHolder<MessageStatusResponse> response);

    void onFailure(int code, String msg);
}
