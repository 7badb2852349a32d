/*
 * Adds extMsg to the WeChat result fields it inherits from WechatBaseModel.
 */
package tech.fenmeria.nvwawechat.model;

/** 打开小程序的结果 */
public class WechatLaunchMiniProgramModel extends WechatBaseModel {
    public String extMsg;
}
