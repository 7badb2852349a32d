package app.account;

/**
 * 当前登录用户（占位：由账号模块替换）
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return false;
    }

    public long getUid() {
        return 0;
    }
}
