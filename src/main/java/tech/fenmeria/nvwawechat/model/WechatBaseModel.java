package tech.fenmeria.nvwawechat.model;

/** 微信返回的结果，type 为 OpenSDK 的 ConstantsAPI 命令类型 */
public class WechatBaseModel {
    public int errCode;
    public String errStr;
    public String openId;
    public int type;
    public String transaction;
}
