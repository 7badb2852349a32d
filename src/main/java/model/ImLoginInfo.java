package model;

/** IM 登录信息：登录用户的 uid 与账号登录得到的会话 token（sid） */
public class ImLoginInfo {
    public long uid;
    public String token;

    public ImLoginInfo(long uid, String token) {
        this.uid = uid;
        this.token = token;
    }
}
