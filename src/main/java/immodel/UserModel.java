package immodel;

/** 用户资料：originUserModel 为服务端给的用户 JSON 原文 */
public class UserModel {
    public String originUserModel;
}
