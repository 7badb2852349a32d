/*
 * Two outcomes: a failure with code and message, or a success with no data.
 */
package wxcallback;

/** 绑定微信的结果 */
public interface WechatBindCallback {
    void onFailure(int code, String msg);

    void onSuccess();
}
