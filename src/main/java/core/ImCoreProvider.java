/*
 * Process-wide holder of the IM managers and the login state, reached through either get or
 * getInstance. initialize must run before login. Login writes the new uid and token into
 * AppRuntime and asks the account service to confirm the session. Only on a matching uid does it
 * record the login info, open or refresh the long connection and tell the user manager. A
 * rejection or an error restores the previous uid and sid and dispatches LOGIN_FAILED. logout
 * undoes this and dispatches LOGGED_OUT.
 */
package core;

import java.util.Map;

import app.account.AccountApi;
import app.im.api.ImEventDispatcher;

import chat.dao.MessageRepository;
import manager.ConnectionManager;

import model.ImLoginInfo;
import route.RouteState;

import runtime.AppRuntime;

import tech.fenmeria.comm.facade.InKeConnClient;

/** IM 核心的各部分（get() 与 getInstance() 同是这一个） */
public final class ImCoreProvider {
    private static final ImCoreProvider INSTANCE = new ImCoreProvider();

    public final ImMessageManager messageManager = new ImMessageManager();
    public final ConversationManager conversationManager = new ConversationManager();
    public final GroupManager groupManager = new GroupManager();
    public final MessageCache messageCache = new MessageCache();
    /**
     * Field initializers run in order, so messageCache already exists here and MessageService
     * shares that same cache.
     */
    public final MessageService messageService = new MessageService(messageCache);
    public final ImUserManager userManager = new ImUserManager();

    /**
     * Set by initialize and never cleared; login refuses to run until it is true.
     */
    private volatile boolean initialized;
    private volatile ImLoginInfo loginInfo;

    private ImCoreProvider() {
    }

    public static ImCoreProvider getInstance() {
        return INSTANCE;
    }

    public static ImCoreProvider get() {
        return INSTANCE;
    }

    public void initialize() {
        initialized = true;
    }

    /** 以账号登录得到的 uid 与 token 登录 IM：账号服务确认这个会话属于该 uid 才算登录 */
    public <T extends ImLoginInfo> void login(T info) {
        if (!initialized) {
            ImEventDispatcher.getInstance().dispatchConnection(ImEventDispatcher.LOGIN_FAILED, -1, "IM not initialized");
            return;
        }
        // The previous uid and sid are saved before the new ones are written, so a rejected
        // session can be rolled back.
        Map<String, String> atom = AppRuntime.getInstance().getAtomInfo().getAtomMap();
        String oldUid = atom.get("uid");
        String oldSid = atom.get("sid");
        AppRuntime.getInstance().edit().setUidSid(String.valueOf(info.uid), info.token).apply();
        AccountApi.checkSession().subscribe(holder -> {
            // Success alone is not enough: the returned uid must equal info.uid. Example: info.uid
            // 42 with a session for uid 7 fails with -1 and "session of another user", while a
            // failed holder passes on its own code and message.
            if (holder.isSuccess() && holder.getData() != null && holder.getData().uid == info.uid) {
                loginInfo = info;
                openConnection();
                userManager.notifyUserUpdate(info);
            } else {
                AppRuntime.getInstance().edit().setUidSid(oldUid, oldSid).apply();
                ImEventDispatcher.getInstance().dispatchConnection(ImEventDispatcher.LOGIN_FAILED,
                        holder.isSuccess() ? -1 : holder.getCode(),
                        holder.isSuccess() ? "session of another user" : holder.getErrorMessage());
            }
        }, e -> {
            // A stream error rolls back the same way and reports -1 with the exception's message.
            AppRuntime.getInstance().edit().setUidSid(oldUid, oldSid).apply();
            ImEventDispatcher.getInstance().dispatchConnection(ImEventDispatcher.LOGIN_FAILED, -1, e.getMessage());
        });
    }

    /** 登录成功后打开长连接（已开着则以当前用户重新登录）：推送经 ImEventDispatcher.dispatch 交给 MessageManager */
    private void openConnection() {
        // An alive client only refreshes its atom info and is not opened again.
        InKeConnClient client = ConnectionManager.getInstance().getClient();
        if (client.isAlive()) {
            client.refreshAtomInfo();
        } else {
            client.open(RouteState.CONNECTING, null);
        }
    }

    /** 换了 token（或 uid）：公共参数随之更新，开着的长连接以之重新登录，通知监听者 */
    public <T extends ImLoginInfo> void updateLoginInfo(T info) {
        // The new uid and token are written before the refresh, so an open connection picks them
        // up. Unlike login, no session check happens, and no connection is opened when the client
        // is not alive.
        AppRuntime.getInstance().edit().setUidSid(String.valueOf(info.uid), info.token).apply();
        if (ConnectionManager.getInstance().getClient().isAlive()) {
            ConnectionManager.getInstance().getClient().refreshAtomInfo();
        }
        loginInfo = info;
        userManager.notifyUserUpdate(info);
    }

    public void logout() {
        loginInfo = null;
        // The connection closes first, then the message manager disconnects and the ids are wiped;
        // listeners hear LOGGED_OUT last, with code 0.
        ConnectionManager.getInstance().getClient().close();
        messageManager.disconnect();
        AppRuntime.getInstance().edit().setUidSid(null, null).apply();
        ImEventDispatcher.getInstance().dispatchConnection(ImEventDispatcher.LOGGED_OUT, 0, "");
    }

    public boolean isLogin() {
        // Only a confirmed login or updateLoginInfo sets loginInfo, and logout clears it.
        return loginInfo != null;
    }

    public long getCurrentUserId() {
        // The user id comes from MessageRepository, not from loginInfo.
        return MessageRepository.hostUid();
    }
}
