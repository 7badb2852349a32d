/*
 * Adds extData, prepayId and returnKey to the inherited result fields.
 */
package tech.fenmeria.nvwawechat.model;

/** 微信支付结果 */
public class WechatPayModel extends WechatBaseModel {
    public String extData;
    public String prepayId;
    public String returnKey;
}
