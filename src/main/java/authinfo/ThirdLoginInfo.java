/*
 * Plain data holder for a third-party login. Compared with the binding info, it adds appType,
 * mediaInfo and ua and lacks email and requestId.
 */
package authinfo;

/** 第三方登录的授权信息 */
public class ThirdLoginInfo {
    public String platform;
    public String appId;
    public String openId;
    public String code;
    public String idToken;
    public String externalId;
    public String nickName;
    public String portrait;
    public String appType;
    public String mediaInfo;
    public String ua;
    public String accessToken;
}
