package userdata;

/** 账号接口的应答数据 */
public class SessionCheckResult {
    /** 会话所属的用户 */
    public long uid;
}
