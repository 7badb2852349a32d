/*
 * Two outcomes: a failure with code and message, or a success with no data.
 */
package wxcallback;

/** 解绑微信的结果 */
public interface WechatUnbindCallback {
    void onFailure(int code, String msg);

    void onSuccess();
}
