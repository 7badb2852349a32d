/*
 * Adds action, reserved, scene and templateId to the inherited result fields.
 */
package tech.fenmeria.nvwawechat.model;

/** 一次性订阅消息的结果 */
public class WechatSubscribeMsgModel extends WechatBaseModel {
    public String action;
    public String reserved;
    public int scene;
    public String templateId;
}
