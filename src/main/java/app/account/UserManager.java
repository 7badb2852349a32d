/*
 * A process-wide holder of the logged-in user, backed by one LoginSessionStore. Login state is not
 * cached: each call reads it again from the stored user JSON. saveOnLogin wraps a login request so
 * that a successful response's data is stored, after which isLogin and getUid reflect it.
 */
package app.account;

import com.google.gson.JsonElement;

import app.holder.ValueHolder;

import rx.Observable;

/** 当前登录用户：以 LoginSessionStore 保存的用户数据为准 */
public final class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    private final LoginSessionStore sessionStore = new LoginSessionStore();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public LoginSessionStore getSessionStore() {
        return sessionStore;
    }

    public boolean isLogin() {
        return getUid() != 0;
    }

    /** 登录用户的 uid，未登录时为 0 */
    public long getUid() {
        JsonElement user = sessionStore.getUserModel();
        // A missing user model, one that is not a JSON object, or one with no uid field all yield
        // no uid, which means logged out.
        JsonElement uid = user == null || !user.isJsonObject() ? null : user.getAsJsonObject().get("uid");
        // A JSON null uid also gives 0.
        return uid == null || uid.isJsonNull() ? 0 : uid.getAsLong();
    }

    /** 登录请求成功时保存应答里的用户数据 */
    static Observable<ValueHolder<JsonElement>> saveOnLogin(Observable<ValueHolder<JsonElement>> login) {
        // map runs per emission, so saving happens only once the returned Observable is
        // subscribed. The holder passes through unchanged either way.
        return login.map(holder -> {
            if (holder.isSuccess() && holder.getData() != null) {
                INSTANCE.sessionStore.saveUserModel(holder.getData());
            }
            return holder;
        });
    }
}
