/*
 * Binds WechatResultBase's type parameter to NvwaUserProfile and adds one public string field.
 */
package wxmodel;

import model.WechatResultBase;

import tech.fenmeria.user.NvwaUserProfile;

/** 微信登录得到的用户：originUserModel 为账号服务返回的用户数据（JSON） */
public class WechatUserInfoResult extends WechatResultBase<NvwaUserProfile> {
    public String originUserModel;
}
