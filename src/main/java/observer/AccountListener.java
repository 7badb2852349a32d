/*
 * Receives the current user data whenever the signed-in account changes.
 */
package observer;

import com.google.gson.JsonElement;

/** 登录用户变化（登录、更新、退出）时收到当前的用户数据，退出时为 null */
public interface AccountListener {
    void onUserChanged(JsonElement userModel);
}
