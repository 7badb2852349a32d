/*
 * Process-wide entry point for environment selection, used through the single INSTANCE. init must
 * run once: it builds EnvConfig from the application context, resets the saved choice on the first
 * launch after an app upgrade, and pushes the current token into AppRuntime. Accessors and
 * switchEnvironment call checkInitialized first and throw RuntimeException before init.
 * switchEnvironment notifies registered listeners before and after persisting the new environment
 * and refreshing the token.
 */
package app.envconfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import tech.fenmeria.ikenv.environment.IKEnvironment;

import logging.Logger;
import runtime.AppRuntime;
import trace.TraceLog;

public class EnvManager {
    @SuppressLint("StaticFieldLeak")
    public static final EnvManager INSTANCE = new EnvManager();

    /**
     * Copy-on-write list: notification loops iterate a snapshot, so a listener may add or remove
     * listeners during a callback without breaking the loop.
     */
    public final CopyOnWriteArrayList<EnvSwitchListener> listeners = new CopyOnWriteArrayList<>();

    public Context appContext;

    public EnvConfig envConfig;

    public static EnvManager getInstance() {
        return INSTANCE;
    }

    /**
     * Both fields are assigned together near the end of init, so before that every guarded method
     * throws.
     */
    public final void checkInitialized() {
        if (envConfig == null) {
            throw new RuntimeException("IKEnvironmentManager未初始化");
        }

        if (appContext == null) {
            throw new RuntimeException("");
        }
    }

    /**
     * Runs before the switch is persisted, so listeners still see the old environment as current.
     */
    public final void notifyEnvironmentSwitching(IKEnvironment from, IKEnvironment to) {
        for (EnvSwitchListener listener : listeners) {
            if (listener != null) {
                listener.onEnvironmentSwitching(from, to);
            }
        }
    }

    /**
     * Runs after saveEnv and the token refresh, with the environment then resolved as current.
     */
    public final void notifyEnvironmentSwitched(IKEnvironment env) {
        for (EnvSwitchListener listener : listeners) {
            if (listener != null) {
                listener.onEnvironmentSwitched(env);
            }
        }
    }

    /**
     * 获取当前环境配置项
     *
     * @return 当前环境配置信息
     */
    public Map<String, Object> getCurrentConfig() {
        checkInitialized();
        return envConfig.getConfig();
    }

    /**
     * 获取当前环境的ServiceInfo基地址
     *
     * @return ServiceInfo基地址
     * @throws Error 基地址不存在
     */
    public String getCurrentServiceInfoUrl() {
        checkInitialized();
        String currentServiceInfoUrl = envConfig.getCurrentServiceInfoUrl();
        TraceLog.leave("");
        return currentServiceInfoUrl;
    }

    /**
     * 当前生效的环境
     *
     * @return 当前环境
     */
    public IKEnvironment getCurrentEnvironment() {
        checkInitialized();
        return envConfig.resolveCurrentEnv();
    }

    /**
     * 打包时配置的默认环境
     *
     * @return 默认环境
     */
    public IKEnvironment getDefaultEnvironment() {
        TraceLog.leave("");
        checkInitialized();
        IKEnvironment defaultEnv = envConfig.getDefaultEnv();
        TraceLog.leave("");
        return defaultEnv;
    }

    /**
     * 获取可用的环境列表
     *
     * @return 可用环境列表
     */
    public Set<String> getAvailableEnvironments() {
        // Keeps the supported names whose environment has a non-empty service-info URL; the result
        // is a new set that the caller may modify.
        checkInitialized();

        Set<String> envSet = IKEnvironment.getSupportedEnv();
        Set<String> availableEnvs = new HashSet<>();

        for (String name : envSet) {
            IKEnvironment env = IKEnvironment.get(name);
            if (this.envConfig.hasServiceInfoUrl(env)) {
                availableEnvs.add(name);
            }
        }

        TraceLog.trace("");

        return availableEnvs;
    }

    /**
     * 应该尽早在Application中初始化，这样通过环境回调能够获取到最新环境更新
     *
     * @param context Context
     */
    public void init(Context context) {
        // A second call only logs a warning; the first call's context and config stay in effect.
        if (envConfig != null) {
            AppLogger.warn("无需重复初始化");
            return;
        }

        // Prefers the application context so the singleton does not keep a passed-in Activity
        // alive; falls back to the given context when that is null.
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            context = appContext;
        }

        EnvConfig config = EnvConfig.create(context);

        // True only on the first launch after the app was installed over an older version.
        boolean isFirstOpenAfterAppUpdate = InstallStateChecker.isFirstLaunch(context) && InstallStateChecker.isUpgraded(context);
        if (isFirstOpenAfterAppUpdate) {
            // 应用在覆盖安装后首次打开，强制重置环境，保证即使覆盖更新切换过环境，此次也会读取到Metadata中构建的默认环境
            IKEnvironment env = config.getHistoryEnv();
            config.clearSavedEnv(context);
            AppLogger.info(String.format("应用在覆盖安装后首次打开, 强制使用默认环境并清理缓存, 被清理的历史环境缓存=%s", env));
        }

        // The fields are set only after the upgrade reset and before refreshToken, because
        // updateToken runs checkInitialized and would throw while they are null.
        this.appContext = context;
        this.envConfig = config;

        refreshToken();

        AppLogger.info(String.format("完成初始化, 当前环境=%s (默认环境=%s)", getCurrentEnvironment(), getDefaultEnvironment()));
    }

    /**
     * 添加环境切换回调监听器
     *
     * @param l 监听器
     */
    public void addListener(EnvSwitchListener l) {
        // CopyOnWriteArrayList.add always returns true, so the same listener can be registered
        // more than once and is then called once per registration.
        if (listeners.add(l)) {
            Logger.info("IKEnv", "新注册了一个环境切换观察者: " + l.getClass().getName() + "|" + l.hashCode());
        }
    }

    /**
     * 获取当前环境的token并更新
     */
    public final void updateToken() {
        TraceLog.mark("");
        checkInitialized();

        String token = envConfig.getToken();
        // An empty or missing token leaves the runtime token as it was; switching to an
        // environment without a token keeps the previous environment's token.
        if (!TextUtils.isEmpty(token)) {
            AppRuntime.getInstance().edit().setToken(token).apply();
            AppLogger.info("已更新 ik_token");
        }
    }

    /**
     * 随时可切换环境
     *
     * @param targetEnv 目标环境
     */
    public void switchEnvironment(IKEnvironment targetEnv) {
        checkInitialized();

        // There is no comparison with targetEnv: switching to the current environment still
        // persists it and fires both notifications.
        IKEnvironment currentEnv = getCurrentEnvironment();
        notifyEnvironmentSwitching(currentEnv, targetEnv);
        AppLogger.info(String.format("正在切换环境:  当前环境 %s -> 新环境 %s", currentEnv, targetEnv));

        envConfig.saveEnv(targetEnv, appContext);
        refreshToken();

        // Read back after saveEnv set currentEnv to targetEnv, so this is targetEnv.
        IKEnvironment lastEnv = getCurrentEnvironment();
        AppLogger.info(String.format("完成环境切换: 当前环境 %s", lastEnv));

        notifyEnvironmentSwitched(lastEnv);
    }

    /**
     * 移除环境切换回调监听器
     *
     * @param l 监听器
     */
    public void removeListener(EnvSwitchListener l) {
        // Removes a single registration, the first equal entry.
        if (listeners.remove(l)) {
            Logger.info("IKEnv", "移除了一个环境切换观察者: " + l.getClass().getName() + "|" + l.hashCode());
        }
    }

    public final void refreshToken() {
        updateToken();
    }
}
