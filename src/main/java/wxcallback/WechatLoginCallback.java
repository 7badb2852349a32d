/*
 * Generic over the result type, bounded by WechatResultBase, so onSuccess delivers a typed result.
 */
package wxcallback;

import model.WechatResultBase;

/** 微信登录的结果 */
public interface WechatLoginCallback<T extends WechatResultBase> {
    void onFailure(int code, String msg);

    void onSuccess(T result);
}
