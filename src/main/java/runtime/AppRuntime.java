/*
 * Keeps one process-wide set of shared request parameters: a base map written through Editor, a
 * separate map of extras, a token and the application Context. Editor.apply() changes all of them
 * under the instance lock, then, once the lock is released, tells listeners about uid, smid and
 * extras changes. Readers get snapshots from getAtomInfo() or getAtom(), where extras override
 * base entries that share a key. ClientInfo reads the channel from the base map alone. init()
 * should run first, because getContext() and ClientInfo.getCv() depend on the stored Context.
 */
package runtime;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.config.RemoteConfigManager;

/**
 * 公共请求参数（atom）的存放处：各插件和网络请求共用一份，变化时通知监听者
 */
public final class AppRuntime {

    /**
     * These are called from Editor.apply() on whatever thread calls it, after the new values are
     * already stored.
     */
    public interface Listener {
        void onSmidGenerated(String smid);

        void onUserIdChanged(String uid);

        void onExtraChanged(String extraStr);
    }

    private static final AppRuntime INSTANCE = new AppRuntime();

    public static AppRuntime getInstance() {
        return INSTANCE;
    }

    /**
     * A copy-on-write list, so addListener and removeListener may run while apply() is notifying.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Base parameters, guarded by the instance lock. No value is ever null here, because putAll
     * removes a key instead of storing null.
     */
    private final Map<String, String> atom = new LinkedHashMap<>();
    /**
     * Extra parameters, kept apart so apply() can send them to listeners as one JSON string. They
     * are merged over the base map only in snapshots.
     */
    private final Map<String, String> extras = new LinkedHashMap<>();
    private volatile Context context;
    private volatile String token;

    private AppRuntime() {
    }

    public void init(Application application) {
        // A null application is ignored, which leaves context null and appid unset.
        if (application == null) {
            return;
        }
        context = application;
        synchronized (this) {
            atom.put("appid", application.getPackageName());
        }
    }

    public Context getContext() {
        return context;
    }

    /** 当前环境：服务地址来自 RemoteConfigManager */
    public Environment getEnvironment() {
        return Environment.INSTANCE;
    }

    public static final class Environment {
        static final Environment INSTANCE = new Environment();

        public String getBaseUrl() {
            return RemoteConfigManager.getInstance().getBaseUrl();
        }
    }

    public void addListener(Listener listener) {
        // Duplicates are found with equals(), so a listener added twice is still notified only
        // once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** 当前环境的 token（EnvManager 写入），不在公共参数里 */
    public String getToken() {
        // Only Editor.setToken with a non-null value changes this field. Passing null leaves the
        // previous token in place, so Editor cannot clear it.
        return token;
    }

    /** 应用信息：渠道等来自公共参数 */
    public AtomInfo getAppInfo() {
        return getAtomInfo();
    }

    /** 在主线程上执行 */
    public void post(Runnable runnable) {
        // Creates a new main-looper Handler on each call. The runnable is always queued, even from
        // the main thread, so it runs later rather than inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** 埋点读取的 atom 参数 */
    public Atom getAtom() {
        // Built from a fresh snapshot, so later apply() calls do not change an Atom that was
        // already returned.
        return new Atom(getAtomInfo().getAtomMap());
    }

    public static final class Atom {
        private final Map<String, String> atomMap;

        Atom(Map<String, String> atomMap) {
            this.atomMap = atomMap;
        }

        public String getAfid() { return get("afid"); }

        public String getDeviceId() { return get("devi"); }

        public String getChannel() { return get("channel"); }

        public String getDeviceModel() { return get("model"); }

        public String getOs() { return get("os"); }

        public String getLocale() { return get("lc_lang"); }

        public String getSessionId() { return get("sid"); }

        private String get(String key) {
            String value = atomMap.get(key);
            // A missing key reads as "": for example, getAfid() before any setAfid() returns an
            // empty string.
            return value == null ? "" : value;
        }
    }

    public Editor edit() {
        return new Editor();
    }

    public synchronized AtomInfo getAtomInfo() {
        // Extras are copied in after the base map, so an extra named "channel" replaces the base
        // channel in the snapshot. Keys keep insertion order, with base keys first.
        Map<String, String> all = new LinkedHashMap<>(atom);
        all.putAll(extras);
        return new AtomInfo(all);
    }

    /** 链式设置公共参数，apply() 时一次写入并通知 */
    public final class Editor {
        /**
         * Pending changes to the base map. A null value here means the key is removed on apply().
         */
        private final Map<String, String> values = new LinkedHashMap<>();
        private final Map<String, String> extraValues = new LinkedHashMap<>();
        /**
         * Null means apply() keeps the current token.
         */
        private String newToken;

        public Editor setToken(String token) {
            newToken = token;
            return this;
        }

        /**
         * A null sid, or a null uid, removes that key on apply() rather than storing null.
         */
        public Editor setUidSid(String uid, String sid) {
            values.put("uid", uid);
            values.put("sid", sid);
            return this;
        }

        public Editor setDevi(String devi) { return set("devi", devi); }

        public Editor setVv(String vv) { return set("vv", vv); }

        public Editor setLogId(String logId) { return set("logid", logId); }

        public Editor setCpu(String cpu) { return set("cpu", cpu); }

        public Editor setRam(String ram) { return set("ram", ram); }

        public Editor setNdid(String ndid) { return set("ndid", ndid); }

        public Editor setSmid(String smid) { return set("smid", smid); }

        public Editor setSourceInfo(String sourceInfo) { return set("source_info", sourceInfo); }

        public Editor setProto(String proto) { return set("proto", proto); }

        public Editor setLocaleLanguage(String language) { return set("lc_lang", language); }

        public Editor setLocaleCountry(String country) { return set("lc_country", country); }

        public Editor setLatitude(String latitude) { return set("lat", latitude); }

        public Editor setLongitude(String longitude) { return set("lng", longitude); }

        public Editor setAfid(String afid) { return set("afid", afid); }

        public Editor putExtra(String name, String value) {
            extraValues.put(name, value);
            return this;
        }

        private Editor set(String key, String value) {
            values.put(key, value);
            return this;
        }

        public void apply() {
            String oldUid;
            String oldSmid;
            String extraStr = null;
            // The old uid and smid are read before the merge, and everything happens under one
            // lock, so a concurrent apply() cannot slip between the read and the write.
            synchronized (AppRuntime.this) {
                oldUid = atom.get("uid");
                oldSmid = atom.get("smid");
                putAll(atom, values);
                if (newToken != null) {
                    token = newToken;
                }
                if (!extraValues.isEmpty()) {
                    putAll(extras, extraValues);
                    // Serialises the whole extras map after the merge, not only this editor's
                    // entries. If this editor set no extras, extraStr stays null and
                    // onExtraChanged is skipped.
                    extraStr = new JSONObject(extras).toString();
                }
            }
            // Runs after the lock is released. Each listener is told about uid first, then smid,
            // then extras. For example, with stored uid "7", setUidSid("8","s").apply() fires one
            // onUserIdChanged("8"), while setUidSid("7","s") fires none.
            for (Listener listener : new ArrayList<>(listeners)) {
                // An editor that never set uid fires nothing for it. Setting uid to null on a
                // stored uid fires onUserIdChanged(null).
                if (values.containsKey("uid") && !equal(oldUid, values.get("uid"))) {
                    listener.onUserIdChanged(values.get("uid"));
                }
                if (values.containsKey("smid") && !equal(oldSmid, values.get("smid"))) {
                    listener.onSmidGenerated(values.get("smid"));
                }
                if (extraStr != null) {
                    listener.onExtraChanged(extraStr);
                }
            }
        }
    }

    private static void putAll(Map<String, String> target, Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // A null value removes the key, which is what keeps null values out of both maps.
            if (entry.getValue() == null) {
                target.remove(entry.getKey());
            } else {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private static boolean equal(String a, String b) {
        // Equality that handles null: two nulls are equal, and null never equals a string.
        return a == null ? b == null : a.equals(b);
    }

    public ClientInfo getClientInfo() {
        return new ClientInfo();
    }

    /** 客户端信息：渠道号 cc 与版本号 cv */
    public final class ClientInfo {
        public String getCc() {
            String cc;
            synchronized (AppRuntime.this) {
                // Reads the base map only, so a channel set through putExtra is not seen here.
                cc = atom.get("channel");
            }
            return cc == null ? "" : cc;
        }

        public String getCv() {
            try {
                // If init() has not run, context is null, and the NullPointerException is caught
                // by the handler below, giving "".
                String cv = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                return cv == null ? "" : cv;
            } catch (Exception e) {
                return "";
            }
        }
    }

    /** 某一时刻公共参数的快照 */
    public static final class AtomInfo {
        private final Map<String, String> atomMap;

        AtomInfo(Map<String, String> atomMap) {
            this.atomMap = atomMap;
        }

        public String getAppId() {
            // May return null when appid is unset, unlike the getters on Atom.
            return atomMap.get("appid");
        }

        public String getChannel() {
            return atomMap.get("channel");
        }

        public Map<String, String> getAtomMap() {
            // Returns a copy, so callers can change it without altering this snapshot.
            return new LinkedHashMap<>(atomMap);
        }

        /** URL 查询串形式：k1=v1&k2=v2 */
        public String getAtomString() {
            Uri.Builder builder = new Uri.Builder();
            for (Map.Entry<String, String> entry : atomMap.entrySet()) {
                // appendQueryParameter URL-encodes keys and values, so {appid:"a b", uid:"1"}
                // becomes "appid=a%20b&uid=1". An empty map gives a null query, which is returned
                // as "".
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            String query = builder.build().getEncodedQuery();
            return query == null ? "" : query;
        }
    }
}
