/*
 * Single-method listener that receives each WechatBaseModel result as one response.
 */
package wxcallback;

import tech.fenmeria.nvwawechat.model.WechatBaseModel;

/** 微信回到 App 时带回的结果（支付、分享、小程序等） */
public interface WechatEventListener {
    void onResponse(WechatBaseModel model);
}
