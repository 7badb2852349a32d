/*
 * Adds a business type code and result text to the inherited result fields.
 */
package tech.fenmeria.nvwawechat.model;

/** 微信业务网页的结果 */
public class WechatOpenBusinessWebviewModel extends WechatBaseModel {
    public int businessType;
    public String resultInfo;
}
