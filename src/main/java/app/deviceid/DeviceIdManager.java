/*
 * Collects two device identifiers, smid and oaid, either from the "atom_sp" preferences cache or
 * by polling the Main SDK on timers, and publishes each value to registered listeners and per-key
 * callbacks. start runs loadIds once, on the main thread, with a context from AppRuntime or
 * AppContextHolder. loadIds reads the cache and configures Main. For each key it then either
 * publishes a valid cached value at once, or drops the cached value and starts a ten-second timer
 * that queries until a value is stored. Each new value goes into the shared values map under lock,
 * is written to preferences, and is passed to notifyListeners as a full copy plus a one-key diff;
 * query reads the map, and release cancels the timers and clears all observers.
 */
package app.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.shuzilm.core.Main;

import com.google.auto.service.AutoService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import runtime.AppRuntime;

import provider.IdProvider;

import callback.IdCallback;

import contextholder.AppContextHolder;
import util.NetworkProbe;
import util.ProxyResolver;

import trace.TraceLog;

import logging.Logger;

import callback.IdListener;

/**
 * 设备ID管理器，负责获取smid和oaid，并通知相关观察者
 */
@AutoService(IdProvider.class)
public class DeviceIdManager implements IdProvider {
    /**
     * Assigned by loadIds; the timer tasks read it on every tick and treat an empty stored string
     * as not yet obtained.
     */
    public SharedPreferences prefs;
    public boolean started = false;
    /**
     * Guards values; getLock hands it to the anonymous timer tasks.
     */
    public final Object lock = new Object();
    /**
     * Latest known identifier per key, written from timer tasks and SDK callbacks and read by
     * query, so every access holds lock.
     */
    public final HashMap<String, String> values = new HashMap<>();
    public final CopyOnWriteArraySet<IdListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Only the keys created in the constructor accept callbacks; addCallback with any other key is
     * silently ignored, and after release clears the map no key accepts them.
     */
    public final ConcurrentHashMap<String, CopyOnWriteArraySet<IdCallback>> callbacksByKey = new ConcurrentHashMap<>();
    public static final String[] idKeys = {"smid", "oaid"};
    /**
     * Kept so release can cancel polling; each loadIds call that has to query replaces it with a
     * new Timer.
     */
    public Timer smidTimer;
    public Timer oaidTimer;

    /**
     * 构造函数，初始化回调集合
     */
    public DeviceIdManager() {

        // Creating one set per key up front is what lets addCallback and removeCallback work
        // without creating sets on demand.
        for (String idKey : idKeys) {
            if (idKey == null) {
                continue;
            }

            callbacksByKey.put(idKey, new CopyOnWriteArraySet<IdCallback>());
        }
    }

    /**
     * 供内部类访问的辅助方法
     */
    public static Object getLock(DeviceIdManager manager) {
        TraceLog.trace("");
        Object lock = manager.lock;
        TraceLog.trace("");
        return lock;
    }

    /**
     * 安全地初始化设备ID获取流程
     */
    private void initSafely(Context effContext) {
        TraceLog.trace("ssbhod3_1749457745510");
        // A null argument falls back to getContext when the posted task runs, which can succeed
        // where the earlier lookup in start did not.
        final Context context = effContext != null ? effContext : getContext();
        if (context == null) {
            TraceLog.trace("ssbhod3_1749457745510");
            return;
        }
        loadIds(context);

        TraceLog.trace("ssbhod3_1749457745510");
    }

    @Override
    public void start() {
        // The flag is set before any loading, so a second call returns even if the first posted
        // task has not run yet; neither stop nor release resets it.
        if (started) {
            return;
        }
        started = true;

        final Context context = getContext();

        // Loads right away only when already on the main thread and a context exists; otherwise
        // the work is posted to the main looper, where initSafely retries the lookup and returns
        // quietly if the context is still null.
        if (Looper.getMainLooper().getThread() == Thread.currentThread() && context != null) {
            loadIds(context);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> initSafely(context));
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public String[] getKeys() {
        return idKeys;
    }

    @Override
    public void addCallback(String key, IdCallback callback) {
        CopyOnWriteArraySet<IdCallback> idCallbacks = callbacksByKey.get(key);

        if (idCallbacks != null) {
            idCallbacks.add(callback);
        }
    }

    @Override
    public void removeCallback(String key, IdCallback callback) {
        CopyOnWriteArraySet<IdCallback> idCallbacks = callbacksByKey.get(key);

        if (idCallbacks != null) {
            idCallbacks.remove(callback);
        }
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    /**
     * 获取应用上下文
     */
    public final Context getContext() {
        // Prefers the runtime's context and falls back to AppContextHolder; the result can still
        // be null, which start and initSafely check.
        Context ctx = AppRuntime.getInstance().getContext();

        if (ctx == null) {
            ctx = AppContextHolder.getContext();
        }

        return ctx;
    }

    /**
     * 加载设备ID，包括smid和oaid
     */
    public final void loadIds(Context ctx) {
        prefs = ctx.getSharedPreferences("atom_sp", Context.MODE_PRIVATE);
        // 获取已存储的 smid 和 oaid
        final String smid = prefs.getString("smid", "");
        final String oaid = prefs.getString("oaid", "");

        // 设置代理（如果有）
        Main.init(ctx, "");
        // A resolved proxy URL is pushed into Main under "url" before any query, and a non-zero
        // return code is logged as it stands.
        String baseUrl = ProxyResolver.getProxyUrl(ctx, "");

        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = ProxyResolver.getProxyUrl(ctx, "");
        }

        if (!TextUtils.isEmpty(baseUrl)) {
            final int setResultCode = Main.setConfig("url", baseUrl);
            Logger.info("SmidOaidQuery", String.format("shuzilm use proxy: %s, result=%s", baseUrl, 0 == setResultCode ? "success" : setResultCode));
        }

        Main.setConfig("", "1");
        Main.setConfig("pkglist", "1"); // 支持应用列表

        // 获取渠道
        String channel = AppRuntime.getInstance().getAppInfo().getChannel();

        // A null channel becomes empty, so the smid query never receives null.
        if (channel == null) {
            channel = "";
        }

        final String finalChannel = channel;

        // Each key is decided on its own: a cached value that passes the DeviceIdUtils check is
        // published at once, and otherwise polling starts.
        boolean getSmidFromSzlm = !DeviceIdUtils.isValidSmid(smid);
        boolean getOaidFromSzlm = !DeviceIdUtils.isValidOaid(oaid);
        // 获取smid

        if (getSmidFromSzlm) {
            // The removal matters because run stops polling as soon as the stored string is
            // non-empty, so a stale invalid value would end the timer before any query.
            prefs.edit().remove("smid").apply(); // 缓存的无效值不算已获取
            final Timer smidTimer = this.smidTimer = new Timer();
            // Runs at once and then every 10 * 1000 ms on the Timer's own thread until a smid is
            // stored.
            smidTimer.schedule(new TimerTask() {
                public int tryCount = 0;

                // Only a value that passes isValidSmid is published and persisted; an invalid
                // result is logged and leaves preferences empty, so the next tick tries again.
                private void handleSmid(String s) {
                    TraceLog.tick("");

                    if (DeviceIdUtils.isValidSmid(s)) {
                        Logger.info("SmidOaidQuery", "got smid from szlm sdk: " + s);
                        HashMap<String, String> cpy;

                        synchronized (getLock(DeviceIdManager.this)) {
                            values.put("smid", s);
                            cpy = new HashMap<>(values);
                        }

                        // Persisting is what ends polling: the next run finds a non-empty stored
                        // smid and cancels.
                        prefs.edit().putString("smid", s).apply();
                        HashMap<String, String> diff = new HashMap<>(1);
                        diff.put("smid", s);
                        notifyListeners(cpy, diff);
                    } else {
                        Logger.info("SmidOaidQuery", "got smid from szlm sdk failed!! " + s);
                    }
                }

                @Override
                public void run() {
                    tryCount = Math.max(tryCount, 0);

                    if (TextUtils.isEmpty(prefs.getString("smid", ""))) {
                        tryCount++;

                        // 前两次直接请求，之后先做网络与代理检查
                        if (tryCount > 2) {
                            if (!NetworkProbe.isNetworkAvailable(ctx)) {
                                Logger.warn("SmidOaidQuery", "检测到没有连接网络, 本次暂不尝试获取smid");
                                TraceLog.tick("");
                                return;
                            } else {
                                boolean isVpnUsed = NetworkProbe.isVpnUsed();
                                boolean isWifiProxySet = NetworkProbe.isWifiProxySet();

                                if (isVpnUsed || isWifiProxySet) {
                                    Logger.warn("SmidOaidQuery", "检测到有系统代理, 本次暂不尝试获取smid");
                                    TraceLog.tick("");
                                    return;
                                }

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    if (NetworkProbe.hasVpnNetwork(ctx)) {
                                        Logger.warn("SmidOaidQuery", "");
                                        TraceLog.tick("");
                                        return;
                                    }
                                }
                            }
                        }

                        Logger.info("SmidOaidQuery", "try to query smid from szlm sdk ...");
                        // run does not wait for the reply, so a slow reply can overlap the next
                        // tick's query; handleSmid publishes every valid reply it receives.
                        Main.getQueryID(ctx, finalChannel, "", 1, result -> handleSmid(result));
                    } else {
                        // Cancelling from inside its own task stops later ticks; apart from
                        // release, this is the only place the smid timer stops.
                        smidTimer.cancel();
                    }

                    TraceLog.tick("");
                }
            }, 0, 10 * 1000);
        } else {
            // The cached branch notifies synchronously on the calling thread, before loadIds
            // returns.
            Logger.info("SmidOaidQuery", "got smid from cache: " + smid);
            HashMap<String, String> cpy;

            synchronized (lock) {
                values.put("smid", smid);
                cpy = new HashMap<>(values);
            }

            HashMap<String, String> diff = new HashMap<>(1);
            diff.put("smid", smid);
            notifyListeners(cpy, diff);
        }

        // 获取oaid

        if (getOaidFromSzlm) {
            prefs.edit().remove("oaid").apply(); // 缓存的无效值不算已获取
            final Timer oaidTimer = this.oaidTimer = new Timer();
            // Polls every 10 seconds like smid, but with no attempt counter and no network or
            // proxy checks.
            oaidTimer.schedule(new TimerTask() {

                // Unlike handleSmid, this writes preferences before updating values and does no
                // validity check itself, so each caller filters first.
                public final void saveOaid(String oaid) {
                    TraceLog.step("");
                    TraceLog.step("");
                    prefs.edit().putString("oaid",  oaid).apply();

                    HashMap<String,  String> cpy;

                    synchronized (getLock(DeviceIdManager.this)) {
                        values.put("oaid", oaid);
                        cpy = new HashMap<>(values);
                    }

                    HashMap<String, String> diff = new HashMap<>(1);
                    diff.put("oaid", oaid);
                    notifyListeners(cpy, diff);
                }

                // The general path accepts any non-empty value, without the isValidOaid check that
                // the cache path uses.
                private void onOaid(String oaid) {
                    TraceLog.step("");

                    if (!TextUtils.isEmpty(oaid)) {
                        Logger.info("SmidOaidQuery", "got oaid from szlm sdk: " + oaid);
                        saveOaid(oaid);
                    }
                }

                // On Honor devices the HMS value is used only if isValidOaid accepts it; otherwise
                // a general query is chained within the same tick, and any non-empty result from
                // it is saved.
                private void onHmsOaid(Context ctx, String hmsOaid) {
                    TraceLog.trace("");
                    Logger.info("SmidOaidQuery", "got hms oaid from szlm sdk: " + hmsOaid);

                    if (DeviceIdUtils.isValidOaid(hmsOaid)) {
                        Logger.info("SmidOaidQuery", "use hms oaid: " + hmsOaid);
                        saveOaid(hmsOaid);
                    } else {
                        Main.getOpenAnmsID(ctx, result -> onFallbackOaid(result));
                    }
                }

                private void onFallbackOaid(String oaid) {

                    if (!TextUtils.isEmpty(oaid)) {
                        Logger.info("SmidOaidQuery", "got oaid from szlm sdk: " + oaid);
                        saveOaid(oaid);
                    }
                }

                @Override
                public void run() {
                    TraceLog.tick("");

                    if (TextUtils.isEmpty(prefs.getString("oaid", ""))) {
                        if (DeviceIdUtils.isHonorEmui()) {
                            Logger.info("SmidOaidQuery", "This device is honor and has hms service.");
                            Main.getHMSOpenAnmsID(ctx, result -> onHmsOaid(ctx, result));
                        } else {
                            Main.getOpenAnmsID(ctx, result -> onOaid(result));
                        }
                    } else {
                        oaidTimer.cancel();
                    }

                    TraceLog.tick("");
                }
            }, 0, 10 * 1000);
        } else {
            Logger.info("SmidOaidQuery", "got oaid from cache: " + oaid);
            HashMap<String, String> cpy;

            synchronized (lock) {
                values.put("oaid", oaid);
                cpy = new HashMap<>(values);
            }

            HashMap<String, String> diff = new HashMap<>(1);
            diff.put("oaid", oaid);
            notifyListeners(cpy, diff);
        }
    }

    /**
     * 通知所有监听器和回调有新的标识符值
     */
    public void notifyListeners(Map<String, String> allMap, Map<String, String> diffMap) {
        // Both maps are wrapped read-only so observers cannot alter them; the callers pass copies
        // taken under lock, so later updates do not show through.
        Map<String, String> all = Collections.unmodifiableMap(allMap);
        Map<String, String> diff = Collections.unmodifiableMap(diffMap);

        // Every listener gets both maps on the notifying thread; an exception thrown by any
        // listener or callback propagates out and ends delivery for this change.
        for (IdListener listener : listeners) {
            if (listener == null) {
                continue;
            }

            listener.onIdsChanged(all, diff);
        }

        // Then each key in diff reaches only the callbacks registered under that key: diff
        // {smid=abc} calls onIdChanged("abc") on the smid set alone.
        for (String key : diff.keySet()) {
            if (key == null) {
                continue;
            }

            CopyOnWriteArraySet<IdCallback> callbacks = callbacksByKey.get(key);

            if (callbacks == null) {
                continue;
            }

            String newValue = diff.get(key);

            for (IdCallback callback : callbacks) {
                if (callback == null) {
                    continue;
                }

                callback.onIdChanged(newValue);
            }
        }
    }

    @Override
    public String query(String key) {
        // Returns null until the key has been published, and for any key other than smid and oaid.
        synchronized (lock) {
            return values.get(key);
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {
        TraceLog.tick("");
        // Cancelling stops future ticks but not an SDK query already in flight, whose reply can
        // still update values and preferences; with observers cleared, such a reply notifies no
        // one, and because started stays true, start will not load again.
        if (smidTimer != null) {
            smidTimer.cancel();
        }
        if (oaidTimer != null) {
            oaidTimer.cancel();
        }
        listeners.clear();
        callbacksByKey.clear();
    }
}
