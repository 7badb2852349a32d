/*
 * Keeps login-user listeners, each with the login-info class it asked for, and notifies only those
 * whose class matches the updated user.
 */
package core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callback.UserUpdateListener;
import model.ImLoginInfo;

/** IM 登录用户的监听者：按各自要的登录信息类型通知 */
public class ImUserManager {
    /**
     * Keyed by listener, so adding the same listener again replaces its type. ConcurrentHashMap
     * lets add and remove run while notifyUserUpdate iterates.
     */
    private final Map<UserUpdateListener<?>, Class<?>> listeners = new ConcurrentHashMap<>();

    public <T extends ImLoginInfo> void addUserStatusListener(Class<T> userUpdateType, UserUpdateListener<T> listener) {
        listeners.put(listener, userUpdateType);
    }

    public <T extends ImLoginInfo> void unRegisterUserUpdateListener(UserUpdateListener<T> listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    void notifyUserUpdate(ImLoginInfo user) {
        for (Map.Entry<UserUpdateListener<?>, Class<?>> entry : listeners.entrySet()) {
            if (entry.getValue().isInstance(user)) {
                ((UserUpdateListener<ImLoginInfo>) entry.getKey()).onUserUpdate(user);
            }
        }
    }
}
