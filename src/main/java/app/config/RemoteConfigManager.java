/*
 * A singleton that loads remoteconfig.properties from the classpath once, in its constructor, and
 * resolves URL keys against it. getString returns absolute entries unchanged and prefixes relative
 * ones with getBaseUrl. In getBaseUrl, a system property named base.url wins over the file's
 * value. getUrlSign hashes the current base URL, so different environments get different signs for
 * their caches.
 */
package app.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import push.Push;

/**
 * 服务地址配置：URL key 对应的地址来自随 App 发布的 remoteconfig.properties，
 * 其中的 base.url 可由同名的系统属性覆盖
 */
public final class RemoteConfigManager {

    public static final String SETTINGS = "remoteconfig.properties";
    public static final String BASE_URL = "base.url";

    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    private final Properties settings = new Properties();

    private Context context;
    private String processName;
    private Push.PushListener pushListener;

    private RemoteConfigManager() {
        // A missing resource leaves settings empty and a read error is swallowed; every getString
        // then returns null.
        try (InputStream in = RemoteConfigManager.class.getClassLoader().getResourceAsStream(SETTINGS)) {
            if (in != null) {
                settings.load(in);
            }
        } catch (IOException ignored) {
        }
    }

    /** 记下进程与 push 开关（ImBootstrap 启动时调用） */
    public void init(Context context, String processName, Push.PushListener pushListener) {
        this.context = context;
        this.processName = processName;
        this.pushListener = pushListener;
    }

    public String getBaseUrl() {
        // Returns an empty string when neither the system property nor the file sets base.url.
        return System.getProperty(BASE_URL, settings.getProperty(BASE_URL, ""));
    }

    /** 当前服务地址的标记，用来区分不同环境下的缓存 */
    public String getUrlSign() {
        // The base URL's String hashCode in hex. An empty base URL hashes to 0, giving "0".
        return Integer.toHexString(getBaseUrl().hashCode());
    }

    /** URL key 对应的完整地址；没有配置时返回 null */
    public String getString(String key) {
        String path = settings.getProperty(key);
        if (path == null || path.isEmpty()) {
            return null;
        }
        // A path beginning with "http" is kept as is. Any other path, such as /api/x, is appended
        // to the base URL.
        return path.startsWith("http") ? path : getBaseUrl() + path;
    }
}
