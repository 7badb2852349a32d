/*
 * Plain data holder of credentials and profile fields for a binding; nothing here checks which
 * fields a platform needs.
 */
package authinfo;

/** 绑定 / 解绑第三方账号的信息 */
public class ThirdBindInfo {
    public String platform;
    public String appId;
    public String openId;
    public String code;
    public String accessToken;
    public String externalId;
    public String idToken;
    public String nickName;
    public String portrait;
    public String email;
    public String requestId;
}
