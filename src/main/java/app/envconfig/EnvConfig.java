/*
 * Holds the environment settings read once from manifest metadata and shared preferences: a
 * service-info base URL, a token and a custom config map for each of the QA, Beta and Production
 * environments, plus the build-time default and the last saved environment name. create reads
 * everything, builds the instance and runs validate, which throws Error on a bad setup. The
 * current environment is resolved in this order: cached currentEnv, then saved history, then build
 * default. saveEnv and clearSavedEnv write preferences synchronously and then update that cache.
 * Preference reads try an "ahenv_" key before the matching "ikenv_" key.
 */
package app.envconfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import tech.fenmeria.ikenv.environment.IKEnvironment;

import trace.TraceLog;

public class EnvConfig {
    public final static String qaEnvName = IKEnvironment.QA.getName();
    public final static String betaEnvName = IKEnvironment.Beta.getName();
    public final static String productionEnvName = IKEnvironment.Production.getName();

    /**
     * Metadata keys holding each environment's service-info URL, formed as "ahenv_" followed by
     * the environment name; create passes their values through ConfigValueDecoder.
     */
    public final static String qaPrefix = "ahenv_" + qaEnvName;
    public final static String productionPrefix = "ahenv_" + productionEnvName;
    public final static String betaPrefix = "ahenv_" + betaEnvName;


    /**
     * Metadata中配置的默认环境名称
     */
    public final String defaultEnvName;

    /**
     * 缓存的上次环境名称
     */
    public volatile String historyEnvName;

    /**
     * 当前环境
     */
    public volatile IKEnvironment currentEnv;

    /**
     * 各环境的ServiceUrl
     */
    public final HashMap<String, String> serviceInfoUrls;

    /**
     * 各环境的Token
     */
    public final HashMap<String, String> tokens;

    /**
     * 业务自定义配置
     */
    public final HashMap<String, Map<String, Object>> configs;

    /**
     * The fields must be assigned before resolveCurrentEnv runs, because with currentEnv still
     * null it falls back to historyEnvName and then defaultEnvName; the maps are kept as passed
     * in, not copied.
     */
    public EnvConfig(
            String defaultEnvName,
            String historyEnvName,
            HashMap<String, String> serviceInfoUrls,
            HashMap<String, String> tokens,
            HashMap<String, Map<String, Object>> configs
    ) {
        this.defaultEnvName = defaultEnvName;
        this.historyEnvName = historyEnvName;
        this.serviceInfoUrls = serviceInfoUrls;
        this.tokens = tokens;
        this.configs = configs;
        this.currentEnv = resolveCurrentEnv();
    }


    /**
     * Builds one environment's custom config map from a comma-separated list of key names stored
     * at "ahenv_<env>_config", or at "ikenv_<env>_config" when that is null or empty. For envName
     * x and list "a, b", it reads the preferences "ahenv_x_a" and "ahenv_x_b". A missing list
     * yields an empty map, never null.
     */
    public static Map<String, Object> loadEnvConfig(Context ctx, String envName) {
        Map<String, Object> configs = new HashMap<>();
        final String key = String.format("ahenv_%s_config", envName);
        String configKeyStr = PrefsReader.getString(ctx, key);
        if (TextUtils.isEmpty(configKeyStr)) {
            final String legacyKey = String.format("ikenv_%s_config", envName);
            configKeyStr = PrefsReader.getString(ctx, legacyKey);
        }

        if (TextUtils.isEmpty(configKeyStr))
            return configs;

        // A list such as "a, ,b" splits into "a", " " and "b"; the blank entry is dropped after
        // trimming.
        final String[] split = configKeyStr.split(",");
        if (split.length > 0) {
            for (String it : split) {
                if (it == null) continue;

                String keyName = it.trim();
                if (TextUtils.isEmpty(keyName))
                    continue;

                String keyFullName = String.format("ahenv_%s_%s", envName, keyName);
                Object prefsValue = PrefsReader.getValue(ctx, keyFullName);
                // The legacy key is consulted only when the read of the new key returns null.
                if (prefsValue == null) {
                    String legacyKeyFullName = String.format("ikenv_%s_%s", envName, keyName);
                    prefsValue = PrefsReader.getValue(ctx, legacyKeyFullName);
                }

                // 编码过的字符串值在这里解码成需要的类型
                if (prefsValue instanceof String) {
                    String prefsStr = (String) prefsValue;
                    // Encoded strings are turned back into their typed value here; plain strings
                    // are kept as they are.
                    if (ValueCodec.isEncoded(prefsStr)) {
                        prefsValue = ValueCodec.decode(prefsStr);
                    }
                }

                // Null here means neither key gave a value or decoding returned null; such names
                // are logged and left out of the map.
                if (prefsValue == null) {
                    AppLogger.log("IKEnvironmentConfig", String.format("Can't find config of %s env, whose name is %s", envName, keyName));
                } else {
                    configs.put(keyName, prefsValue);
                }
            }
        }
        return configs;
    }

    /**
     * 获取指定环境的Token
     *
     * @param context Context
     * @param envName 某个环境
     * @return token
     */
    public static String loadToken(Context context, String envName) {
        // Lookup order is the preference "ahenv_<env>_token", then the manifest metadata entry
        // with that same key, then the preference "ikenv_<env>_token". Only null moves the search
        // on, so an empty string stops it and is returned.
        final String key = String.format("ahenv_%s_token", envName);
        String token = PrefsReader.getString(context, key);
        if (token == null) {
            final Bundle metaData = MetaDataReader.getMetaData(context);
            token = (String) metaData.get(key);
        }
        if (token == null) {
            final String legacyKey = String.format("ikenv_%s_token", envName);
            token = PrefsReader.getString(context, legacyKey);
        }
        return token;
    }

    /**
     * 获取已保存的环境
     */
    public static String readSavedEnvName(Context cxt) {
        // The saved name lives under "current_env" in the "ahenv_config" file. The "ikenv_config"
        // file is read only when that gives null, and null is returned when neither file holds it.
        SharedPreferences prefs = cxt.getSharedPreferences("ahenv_config", Context.MODE_PRIVATE);
        String envName = prefs == null ? null : prefs.getString("current_env", null);
        if (envName == null) {
            prefs = cxt.getSharedPreferences("ikenv_config", Context.MODE_PRIVATE);
            envName = prefs == null ? null : prefs.getString("current_env", null);
        }
        return envName;
    }

    /**
     * Reads all settings for the three environments and returns an instance that has already
     * passed validate, so a missing or unsupported configuration surfaces here as a thrown Error.
     */
    public static EnvConfig create(Context cxt) {
        // ==== 读取Meta数据 ====

        final Bundle bundle = MetaDataReader.getMetaData(cxt);

        final String savedEnvName = EnvConfig.readSavedEnvName(cxt);

        // Build-time default environment name; validate rejects it unless it is a supported
        // environment name.
        final String defaultEnvName = (String) bundle.get("ahenv_default");

        final String qaServiceInfoUrl = ConfigValueDecoder.decode((String) bundle.get(qaPrefix));
        final String qaToken = EnvConfig.loadToken(cxt, qaEnvName);

        final String productionServiceInfoUrl = ConfigValueDecoder.decode((String) bundle.get(productionPrefix));
        final String productionToken = EnvConfig.loadToken(cxt, productionEnvName);

        final String betaServiceInfoUrl = ConfigValueDecoder.decode((String) bundle.get(betaPrefix));
        final String betaToken = EnvConfig.loadToken(cxt, betaEnvName);

        // ==== 汇总信息 ====

        final HashMap<String, String> serviceInfoUrls = new HashMap<>();
        serviceInfoUrls.put(qaEnvName, qaServiceInfoUrl);
        serviceInfoUrls.put(productionEnvName, productionServiceInfoUrl);
        serviceInfoUrls.put(betaEnvName, betaServiceInfoUrl);

        final HashMap<String, String> tokens = new HashMap<>();
        tokens.put(qaEnvName, qaToken);
        tokens.put(productionEnvName, productionToken);
        tokens.put(betaEnvName, betaToken);

        // Every environment gets an entry, possibly an empty map, so getConfig finds a map for any
        // of these three names.
        final HashMap<String, Map<String, Object>> configs = new HashMap<>();
        configs.put(qaEnvName, EnvConfig.loadEnvConfig(cxt, qaEnvName));
        configs.put(productionEnvName, EnvConfig.loadEnvConfig(cxt, productionEnvName));
        configs.put(betaEnvName, EnvConfig.loadEnvConfig(cxt, betaEnvName));

        final EnvConfig config = new EnvConfig(defaultEnvName, savedEnvName, serviceInfoUrls, tokens, configs);
        config.validate();

        return config;
    }

    /**
     * Requires each supported environment name to be non-empty and to have a non-empty
     * service-info URL. The default name must be supported, and so must a saved history name when
     * one is present. The first failure throws Error. Because create fills URLs for only three
     * names, any other supported name fails the containsKey check.
     */
    public final void validate() {
        Set<String> supportedEnv = IKEnvironment.getSupportedEnv();
        for (String env : supportedEnv) {
            if (TextUtils.isEmpty(env)) {
                throw new Error("发现存在名称为空或null的环境");
            }

            if (!serviceInfoUrls.containsKey(env)) {
                throw new Error(String.format("未配置 %s 环境的ServiceInfo基地址!!", env));
            }

            if (TextUtils.isEmpty(serviceInfoUrls.get(env))) {
                throw new Error(String.format("%s环境的ServiceInfo基地址不能配置为空!!", env));
            }
        }

        if (!supportedEnv.contains(defaultEnvName)) {
            throw new Error(String.format("无法识别默认环境配置 %s , 当前中台环境库仅支持如下环境配置 --> %s", defaultEnvName, supportedEnv));
        }

        if (historyEnvName != null && !supportedEnv.contains(historyEnvName)) {
            throw new Error(String.format("无法识别历史环境配置 %s , 当前中台环境库仅支持如下环境配置 --> %s", historyEnvName, supportedEnv));
        }
    }

    /**
     * True when the environment's URL is neither null nor empty.
     */
    public boolean hasServiceInfoUrl(IKEnvironment env) {
        return !TextUtils.isEmpty(getServiceInfoUrl(env));
    }

    public IKEnvironment resolveCurrentEnv() {
        TraceLog.enter("");
        TraceLog.enter("");

        // The volatile field is read once into a local so the null check and the return see the
        // same value.
        IKEnvironment current = currentEnv;
        if (current != null) {
            return current;
        }

        // With no cached environment, the saved history wins over the build default.
        IKEnvironment env = getHistoryEnv();
        if (env != null) {
            return env;
        }

        return getDefaultEnv();
    }

    /**
     * Config map of the current environment, or null when its name is not one of the keys create
     * filled.
     */
    public Map<String, Object> getConfig() {
        final String currentEnvName = resolveCurrentEnv().getName();
        return configs.get(currentEnvName);
    }

    /**
     * 获取当前环境的Token
     *
     * @return Token
     */
    public String getToken() {
        // Token loaded by create for the current environment; null when none of the three sources
        // held one.
        final String currentEnvName = resolveCurrentEnv().getName();
        String token = tokens.get(currentEnvName);

        TraceLog.leave("");
        TraceLog.leave("rrtexc2_1749457745613");
        return token;
    }

    /**
     * 获取当前环境的ServiceInfo基地址
     *
     * @return ServiceInfo基地址
     * @throws Error 不存在基地址时
     */
    public String getCurrentServiceInfoUrl() {
        // Only a null URL throws here; validate has already required non-empty URLs for every
        // supported name.
        final String currentUrl = getServiceInfoUrl(resolveCurrentEnv());
        if (currentUrl == null) {
            throw new Error("未能找到当前环境对应的ServiceInfo基地址");
        }
        return currentUrl;
    }

    /**
     * 获取构建时默认的环境
     */
    public IKEnvironment getDefaultEnv() {
        return IKEnvironment.get(defaultEnvName);
    }

    /**
     * Null when no name was saved, which lets resolveCurrentEnv fall through to the default.
     */
    public IKEnvironment getHistoryEnv() {
        String history = historyEnvName;
        if (history != null) {
            return IKEnvironment.get(history);
        }
        return null;
    }

    public String getServiceInfoUrl(IKEnvironment env) {
        TraceLog.trace("");

        // env must be non-null, since getName is called on it directly.
        String envName = env.getName();
        return serviceInfoUrls.get(envName);
    }

    /**
     * Removes the saved choice from both preference files with synchronous commits. It then drops
     * historyEnvName and sets currentEnv to the build default, so resolveCurrentEnv returns the
     * default from then on.
     */
    @SuppressLint("ApplySharedPref")
    public void clearSavedEnv(Context context) {
        TraceLog.mark("");
        TraceLog.trace("");

        SharedPreferences prefs = context.getSharedPreferences("ahenv_config", Context.MODE_PRIVATE);
        if (prefs != null) {
            // apply操作是异步的，commit操作是同步写入到磁盘里
            prefs.edit().remove("current_env").commit();
        }

        // From API 24 the legacy preference file is deleted outright; earlier versions lack
        // deleteSharedPreferences, so its contents are cleared instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.deleteSharedPreferences("ikenv_config");
        } else {
            prefs = context.getSharedPreferences("ikenv_config", Context.MODE_PRIVATE);
            if (prefs != null) {
                prefs.edit().clear().commit();
            }
        }

        historyEnvName = null;
        currentEnv = getDefaultEnv();
    }

    /**
     * Persists the name under "current_env" with a synchronous commit before caching it.
     * historyEnvName is left unchanged but is shadowed, because resolveCurrentEnv checks
     * currentEnv first.
     */
    @SuppressLint("ApplySharedPref")
    public void saveEnv(IKEnvironment env, Context cxt) {
        SharedPreferences prefs = cxt.getSharedPreferences("ahenv_config", Context.MODE_PRIVATE);
        if (prefs != null) {
            prefs.edit().putString("current_env", env.getName()).commit();
        }
        currentEnv = env;
    }
}
