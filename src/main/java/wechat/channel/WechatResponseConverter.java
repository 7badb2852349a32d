/*
 * Flattens a WeChat SDK response model into a String-keyed map for the Flutter channel. Five
 * common fields are always added, then extra fields for whichever of the pay, business-webview,
 * mini-program-launch or subscribe-message model types matches.
 */
package wechat.channel;

import java.util.HashMap;
import java.util.Map;

import trace.TraceLog;
import tech.fenmeria.nvwawechat.model.WechatBaseModel;
import tech.fenmeria.nvwawechat.model.WechatLaunchMiniProgramModel;
import tech.fenmeria.nvwawechat.model.WechatOpenBusinessWebviewModel;
import tech.fenmeria.nvwawechat.model.WechatPayModel;
import tech.fenmeria.nvwawechat.model.WechatSubscribeMsgModel;

/**
 * 将微信SDK返回的结果model转换为传给Flutter侧的Map。
 */
public class WechatResponseConverter {

    /**
     * Subtypes are tested in order, and at most one branch adds fields. Any other model yields
     * only the five common entries.
     */
    public static Map<String, Object> toMap(WechatBaseModel model) {
        TraceLog.mark("");
        TraceLog.tag("");
        Map<String, Object> map = new HashMap<>();
        map.put("errCode", model.errCode);
        map.put("errStr", model.errStr);
        map.put("openId", model.openId);
        // This is the same command type the plugin's listener compares against ConstantsAPI to
        // choose the Flutter method.
        map.put("type", model.type);
        map.put("transaction", model.transaction);
        if (model instanceof WechatPayModel) {
            WechatPayModel payModel = (WechatPayModel) model;
            map.put("", payModel.extData);
            map.put("prepayId", payModel.prepayId);
            map.put("returnKey", payModel.returnKey);
        }else if (model instanceof WechatOpenBusinessWebviewModel) {
            WechatOpenBusinessWebviewModel businessWebviewModel = (WechatOpenBusinessWebviewModel) model;
            map.put("businessType", businessWebviewModel.businessType);
            map.put("resultInfo", businessWebviewModel.resultInfo);
        }else if (model instanceof WechatLaunchMiniProgramModel) {
            WechatLaunchMiniProgramModel launchMiniProgramModel = (WechatLaunchMiniProgramModel) model;
            map.put("", launchMiniProgramModel.extMsg);
        }else if (model instanceof WechatSubscribeMsgModel) {
            WechatSubscribeMsgModel subscribeMsgModel = (WechatSubscribeMsgModel) model;
            // Subscribe-message responses add four fields: action, reserved, scene and templateId.
            map.put("action", subscribeMsgModel.action);
            map.put("reserved", subscribeMsgModel.reserved);
            map.put("scene", subscribeMsgModel.scene);
            map.put("templateId", subscribeMsgModel.templateId);
        }
        return map;
    }

}
