/*
 * T is bounded by ImLoginInfo, so listeners receive the concrete login type.
 */
package callback;

import model.ImLoginInfo;

/** IM 登录用户变了（登录成功、登录信息更新） */
public interface UserUpdateListener<T extends ImLoginInfo> {
    void onUserUpdate(T user);
}
