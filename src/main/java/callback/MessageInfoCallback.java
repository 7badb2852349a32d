/*
 * Success delivers the MessageVersion produced by the recall; failure gives a code and message.
 */
package callback;

import model.MessageVersion;

/** 撤回的结果 */
public interface MessageInfoCallback {
    void onSuccess(MessageVersion version);

    void onFailure(int code, String msg);
}
