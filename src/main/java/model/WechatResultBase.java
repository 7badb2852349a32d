package model;

import tech.fenmeria.user.NvwaUserProfile;

/** 微信登录结果的基类 */
public class WechatResultBase<T extends NvwaUserProfile> {
}
