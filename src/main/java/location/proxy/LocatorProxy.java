/*
 * Acts as a single Locator in front of every discovered kernel. start() loads the kernels, indexes
 * them by name, warns about missing API keys and picks a current kernel without starting it.
 * locate() starts the current kernel on first use, passing copyOf(config) with apiKey replaced by
 * that kernel's apiKeys entry, then delegates. switchLocator() only changes which kernel later
 * calls reach. Log output goes to an injected LogSink, or to Logger when none is set.
 */
package location.proxy;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import logging.Logger;
import config.LocatorConfig;
import locator.Locator;
import trace.TraceLog;
import callback.LocationCallback;
import logsink.LogSink;
import logsink.LogSinkHelper;
import position.LocationResult;

/**
 * 定位加载器，内部实现已集成的所有定位内核的懒加载。
 */
public class LocatorProxy implements Locator {

    /**
     * Filled once in start(). Keys come from getName(), so two kernels reporting the same name
     * leave only the later one.
     */
    public final HashMap<String, Locator> locatorsByName = new HashMap<>();
    public Context context;
    public LocatorConfig config;
    /**
     * Each reader copies this into a local, so a concurrent switchLocator cannot swap the kernel
     * between the null check and the call.
     */
    public volatile Locator currentLocator;
    public LogSink logger;
    /**
     * Set before any kernel is loaded, so a second start() returns early even if the first found
     * no kernel. isReady() reports this flag, not whether any kernel has started.
     */
    public boolean initialized = false;

    @Override
    public void start(Context context, LocatorConfig config) {
        TraceLog.stamp("");
        if (initialized) {
            log("无需重复初始化");
            TraceLog.stamp("");
            return;
        }
        initialized = true;
        ArrayList<Locator> locators = LocatorLoader.loadLocators();

        // Only writes warnings; initialization continues whatever it finds.
        validateApiKeys(locators, config);

        this.context = context;
        this.config = config;
        for (Locator locator : locators) {
            if (locator == null) {
                continue;
            }
            locatorsByName.put(locator.getName(), locator);
            log("观察到已集成iklocation-kernel: " + locator.getName());
        }

        // Must run after locatorsByName is filled, because selection looks kernels up by name in
        // it.
        Locator defaultLocator = selectDefaultLocator(config, locators);
        if (defaultLocator != null) {
            currentLocator = defaultLocator;
            log(String.format("默认使用 %s 作为当前定位器内核", defaultLocator.getName()));
        } else {
            log("无法找到默认的定位器内核!!!!");
        }
        log(String.format("%s 完成初始化, 各定位器内核将在发起定位前进行懒加载", TAG));
        TraceLog.stamp("");
    }

    @Override
    public boolean isReady() {
        return initialized;
    }

    @Override
    public void locate(String provider, LocationCallback callback) {
        Locator locator = currentLocator;
        if (locator == null) {
            // start() found no kernel or was never called, and the failure is reported through the
            // callback instead of a throw.
            callback.onFailure(-20100, "当前未找到定位器");
            return;
        }
        Context context = this.context;
        // Lazy start happens only when start() stored a context. Without one, the kernel is called
        // without being started.
        if (!locator.isReady() && context != null) {
            startLocator(locator, context, this.config);
        }
        locator.locate(provider, callback);
    }

    /**
     * 检查各定位内核所需的 API key 是否完整配置。
     *
     * @param locators 扫描到的已集成定位内核列表
     * @param config   当前使用的定位配置
     */
    public final void validateApiKeys(ArrayList<Locator> locators, LocatorConfig config) {
        if (locators == null || locators.isEmpty()) {
            LogSinkHelper.warn("检测到当前未集成任何locator kernel, 此时仅支持系统定位, 不支持三方定位!!!");
            return;
        }
        if (config == null) {
            LogSinkHelper.warn("当前未在初始化时配置各定位内核所需的apiKey, 此时必须在Meta-Data中配置齐全");
            return;
        }

        Map<String, String> apiKeysMap = config.apiKeys;
        final String locatorApiKey = config.apiKey;
        // No shared key and no per-kernel keys means every kernel must get its key from Meta-Data.
        if (TextUtils.isEmpty(locatorApiKey) && (apiKeysMap == null || apiKeysMap.isEmpty())) {
            LogSinkHelper.warn("当前未在初始化时配置各定位内核所需的apiKey, 此时必须在Meta-Data中配置齐全");
            return;
        }
        // A single kernel can use the shared apiKey, so it needs no per-name check.
        if (locators.size() == 1 && !TextUtils.isEmpty(locatorApiKey)) {
            return;
        }

        // Past this check, apiKeysMap is non-null and non-empty in every case, so the lookups
        // below never touch a null map.
        if (locators.size() > 1 && (apiKeysMap == null || apiKeysMap.isEmpty())) {
            LogSinkHelper.warn("初始化时若未在apiKeys配置各定位内核所需的apiKey, 此时必须在Meta-Data中配置齐全");
            return;
        }

        // Example: kernels "a" and "b" with apiKeys {"a":"k"} give one warning, for "b".
        for (Locator locator : locators) {
            if (locator == null) {
                continue;
            }
            final String locatorName = locator.getName();
            String kernelApiKey = apiKeysMap.get(locatorName);
            if (TextUtils.isEmpty(kernelApiKey)) {
                LogSinkHelper.warn(String.format("未在初始化时配置 %s 定位内核所需的apiKey, 此时必须在Meta-Data中配置对应项", locatorName));
            }
        }
    }

    /**
     * 获取当前可用定位内核名称。
     *
     * @return {@link Locator#getName()}
     */
    public Set<String> getLocatorNames() {
        // A copy, so callers cannot alter the proxy's name index.
        Set<String> locators = new HashSet<>(locatorsByName.keySet());
        TraceLog.mark("");
        return locators;
    }

    /**
     * 获取当前使用的定位器内核名称。
     *
     * @return {@link Locator#getName()}
     */
    public String getCurrentLocatorName() {
        Locator locator = currentLocator;
        // Returns the literal text "null" rather than a null reference when no kernel is selected.
        return locator == null ? "null" : locator.getName();
    }

    @Override
    public LocationResult getLastKnownLocation() {
        Locator locator = currentLocator;
        if (locator == null) {
            log("当前未找到定位器, 无法找到上次的定位信息");
            return null;
        }
        // Unlike locate(), this never starts a kernel, so a kernel not yet started yields null.
        if (!locator.isReady()) {
            return null;
        }
        return locator.getLastKnownLocation();
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * A kernel that is already ready is left alone. Otherwise its own non-empty apiKeys entry
     * overrides the shared apiKey. Example: apiKeys {"x":"K1"} gives the kernel named "x" apiKey
     * K1, while a kernel absent from apiKeys keeps config.apiKey.
     */
    public final void startLocator(Locator locator, Context context, LocatorConfig config) {
        if (locator.isReady()) {
            return;
        }
        if (config == null) {
            locator.start(context, null);
            return;
        }

        final String locatorName = locator.getName();
        // The per-kernel key is written only into this copyOf result; config itself is not
        // assigned here.
        LocatorConfig locatorConfig = LocatorConfig.copyOf(config);
        Map<String, String> apiKeysMap = config.apiKeys;
        if(apiKeysMap!=null) {
            final String kernelApiKey = apiKeysMap.get(locatorName);
            if(!TextUtils.isEmpty(kernelApiKey)){
                locatorConfig.apiKey = kernelApiKey;
            }
        }
        log(String.format("", locator.getName()));
        locator.start(context, locatorConfig);
    }

    // 注入定位模块的日志实现
    public void setLogger(LogSink logger) {
        this.logger = logger;
        TraceLog.tag("");
        TraceLog.mark("");
    }

    public final void log(String msg) {
        TraceLog.note("");
        TraceLog.tag("neltac2_1749457745554");
        // Read once so a concurrent setLogger cannot change the sink between the check and the
        // write.
        LogSink logger = this.logger;
        if (logger == null) {
            Logger.info(TAG, msg);
        } else {
            logger.write(String.format("", TAG, msg));
        }
    }

    /**
     * Picks the first name, in apiKeys insertion order, that matches a loaded kernel, skipping
     * empty and unknown names. Otherwise it takes the first loaded kernel, or null for an empty
     * list. Example: apiKeys {"b":..,"a":..} with both loaded selects "b".
     */
    public final Locator selectDefaultLocator(LocatorConfig config, ArrayList<Locator> locators) {
        if (config != null) {
            LinkedHashMap<String, String> apiKeys = config.apiKeys;
            if (apiKeys != null) {
                for (String locatorName : apiKeys.keySet()) {
                    if (TextUtils.isEmpty(locatorName)) {
                        continue;
                    }
                    Locator locator = locatorsByName.get(locatorName);
                    if (locator != null) {
                        return locator;
                    }
                }
            }
        }
        return locators.isEmpty() ? null : locators.get(0);
    }

    /**
     * 切换当前定位内核
     *
     * @param name 定位内核名称
     * @return true表示切换成功
     */
    public boolean switchLocator(String name) {
        // Switching is refused until start() has run, since locatorsByName is empty before then.
        if (!isReady()) {
            log(String.format("当前 %s 未初始化, 无法切换定位器内核", TAG));
            return false;
        }

        Locator targetLocator = locatorsByName.get(name);
        if (targetLocator == null) {
            log(String.format(" %s 定位器内核尚未被集成, 无法选择其作为定位器内核", name));
            return false;
        }

        // 已经是当前定位内核
        Locator current = currentLocator;
        if (current != null && name.equals(current.getName())) {
            return true;
        }

        // Only the reference changes; the new kernel is started by the next locate() if it is not
        // ready.
        currentLocator = targetLocator;
        log(String.format("", current == null ? "null" : current.getName(), name));
        return true;
    }

    private final static String TAG = "LocatorProxy";
}
