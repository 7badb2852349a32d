/*
 * Holds the signed-in user's JSON model in memory and persists it to files under
 * CacheRootProvider's root. Reads try four cache locations in order, but saves and updates write
 * only the package-based one. Every change to the model is pushed to the listeners in the static
 * AccountListenerRegistry.LISTENERS before the file write. Clearing empties the model and deletes
 * all four cache files.
 */
package app.account;

import android.text.TextUtils;

import com.google.gson.JsonElement;

import observer.AccountListener;
import observer.AccountListenerRegistry;

import java.io.File;

import cache.CacheStore;
import cache.FileCacheStore;

import app.config.RemoteConfigManager;

import userdata.AccountLogTag;

import logging.Logger;

import contextholder.AppContextHolder;

import process.CurrentProcess;

import tech.fenmeria.user.util.CacheRootProvider;

import trace.TraceLog;

import gsonutil.GsonUtil;

/**
 * One instance owns the in-memory model and cache store; listeners are kept in a static registry
 * shared by every instance.
 */
public class LoginSessionStore implements AccountListenerRegistry<AccountListener> {
    /**
     * Volatile, so code that reads the field without locking still sees the latest value; writes
     * happen inside synchronized methods.
     */
    public volatile JsonElement userModel;
    public final CacheStore cacheStore;

    public LoginSessionStore() {
        this.cacheStore = new FileCacheStore();
    }

    /**
     * Directory name is the application name, else the class name, else the package name, joined
     * with the remote config URL sign. Example: package app.demo and sign s1 give
     * root/app.demo_s1/.
     */
    public static String getUidCacheDir() {
        String urlSign = RemoteConfigManager.getInstance().getUrlSign();
        String fullName = AppContextHolder.getContext().getApplicationInfo().name;
        if (TextUtils.isEmpty(fullName)) {
            fullName = AppContextHolder.getContext().getApplicationInfo().className;
        }
        if (TextUtils.isEmpty(fullName)) {
            fullName = AppContextHolder.getContext().getApplicationInfo().packageName;
        }
        fullName = fullName.concat("_").concat(urlSign);
        return CacheRootProvider.getRootPath() + File.separator + fullName + File.separator;
    }

    /**
     * Same name fallback as getUidCacheDir, but suffixed with the current process name, so each
     * process has its own directory.
     */
    public static String getAccountCacheDir() {
        String procName = CurrentProcess.get().getName();
        String fullName = AppContextHolder.getContext().getApplicationInfo().name;
        if (TextUtils.isEmpty(fullName)) {
            fullName = AppContextHolder.getContext().getApplicationInfo().className;
        }
        if (TextUtils.isEmpty(fullName)) {
            fullName = AppContextHolder.getContext().getApplicationInfo().packageName;
        }
        fullName = fullName.concat("_").concat(procName);
        return CacheRootProvider.getRootPath() + File.separator + fullName + File.separator;
    }

    /**
     * Like getAccountCacheDir with an extra _platform suffix, for example
     * root/app.demo_app.demo:push_platform/.
     */
    public static String getPlatformCacheDir() {
        String procName = CurrentProcess.get().getName();
        String fullName = AppContextHolder.getContext().getApplicationInfo().name;
        if (TextUtils.isEmpty(fullName)) {
            fullName = AppContextHolder.getContext().getApplicationInfo().className;
        }
        if (TextUtils.isEmpty(fullName)) {
            fullName = AppContextHolder.getContext().getApplicationInfo().packageName;
        }
        fullName = fullName.concat("_").concat(procName).concat("_").concat("platform");
        return CacheRootProvider.getRootPath() + File.separator + fullName + File.separator;
    }

    /**
     * Always uses the package name, skipping the application name and class name fallbacks, so the
     * path stays the same even if those names change.
     */
    public static String getPackageCacheDir() {
        String procName = CurrentProcess.get().getName();
        String fullName = AppContextHolder.getContext().getApplicationInfo().packageName;
        fullName = fullName.concat("_").concat(procName).concat("_").concat("platform");
        return CacheRootProvider.getRootPath() + File.separator + fullName + File.separator;
    }

    public static String getLoginResultPathUid() {
        return getUidCacheDir() + File.separator + "login" + File.separator + "loginresult.cache";
    }

    public static String getLoginResultPathAccount() {
        return getAccountCacheDir() + File.separator + "login" + File.separator + "loginresult.cache";
    }

    public static String getLoginResultPathPlatform() {
        TraceLog.trace("");
        return getPlatformCacheDir() + File.separator + "login" + File.separator + "loginresult.cache";
    }

    /**
     * This is the single path that saveUserModel and updateUserModel write to, and the first one
     * getUserModel reads.
     */
    public static String getLoginResultPathPackage() {
        return getPackageCacheDir() + "login" + File.separator + "loginresult.cache";
    }

    // Replaces a cached model that wraps the real user model as a nested JSON string, then saves it
    public final void unwrapUserModel() {
        // getAsJsonObject throws if the model is not a JSON object; from getUserModel that is
        // caught and printed.
        if (userModel != null && !userModel.isJsonNull()) {
            JsonElement originUserModel = userModel.getAsJsonObject().get("originUserModel");
            if (originUserModel != null && !originUserModel.isJsonNull()) {
                // The nested value must be a JSON string holding serialized JSON, which is parsed
                // to become the new model.
                String JsonString = originUserModel.getAsString();
                userModel = GsonUtil.getGson().fromJson(JsonString, JsonElement.class);
            } else {
                JsonElement _user = userModel.getAsJsonObject().get("");
                if (_user != null && !_user.isJsonNull()) {
                    String JsonString = _user.getAsString();
                    userModel = GsonUtil.getGson().fromJson(JsonString, JsonElement.class);
                }
            }
            // Runs whenever a model exists, even if nothing was unwrapped, so a model found in
            // another location is rewritten to the package path and found there on the next read.
            saveUserModel(userModel);
        }
    }

    /**
     * Listeners are told with a null model before the files go, and all four locations are deleted
     * so getUserModel cannot fall back to a stale copy.
     */
    public synchronized void clearLoginCache() {
        Logger.log(AccountLogTag.TAG, "");
        userModel = null;
        notifyListeners();
        cacheStore.clear(getLoginResultPathUid());
        cacheStore.clear(getLoginResultPathAccount());
        cacheStore.clear(getLoginResultPathPlatform());
        cacheStore.clear(getLoginResultPathPackage());
    }

    /**
     * Loads lazily: the cache files are read only while the in-memory model is null. Reading tries
     * package, platform, account, then uid paths in that order. Any exception during the reads or
     * unwrapping is printed, and whatever userModel holds by then is returned, possibly null.
     */
    public JsonElement getUserModel() {
        synchronized (this) {
            try {
                if (null == userModel) {
                    userModel = cacheStore.read(getLoginResultPathPackage(), JsonElement.class);
                    if (null == userModel) {
                        userModel = cacheStore.read(getLoginResultPathPlatform(), JsonElement.class);
                        if (null == userModel) {
                            userModel = cacheStore.read(getLoginResultPathAccount(), JsonElement.class);
                            if (null == userModel) {
                                userModel = cacheStore.read(getLoginResultPathUid(), JsonElement.class);
                            }
                        }
                        // Reached only when the package path missed. It runs on whichever fallback
                        // was found and does nothing if all four reads were null.
                        unwrapUserModel();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return userModel;
        }
    }

    /**
     * Iterates the static registry, so listeners added through any instance are called with this
     * instance's model, which may be null after clearLoginCache.
     */
    public void notifyListeners() {
        for (AccountListener listener : AccountListenerRegistry.LISTENERS) {
            listener.onUserChanged(userModel);
        }
    }

    @Override
    public void addListener(AccountListener listener) {
        AccountListenerRegistry.LISTENERS.add(listener);
        TraceLog.tag("");
    }

    /**
     * Listeners are notified before the file write, so they see the new model even if the write
     * fails.
     */
    public synchronized void saveUserModel(JsonElement userModel) {
        Logger.log(AccountLogTag.TAG, "");
        this.userModel = userModel;
        notifyListeners();
        cacheStore.write(getLoginResultPathPackage(), userModel);
    }

    /**
     * Has the same steps as saveUserModel: set the field, notify listeners, write to the package
     * path.
     */
    public synchronized void updateUserModel(JsonElement userModel) {
        Logger.log(AccountLogTag.TAG, "");
        this.userModel = userModel;
        notifyListeners();
        cacheStore.write(getLoginResultPathPackage(), userModel);
    }

}
