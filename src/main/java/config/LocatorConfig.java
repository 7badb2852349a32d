/*
 * Location key settings. copyOf copies apiKey and puts apiKeys into a new LinkedHashMap that keeps
 * entry order, so edits to the copy's map leave the source unchanged.
 */
package config;

import java.util.LinkedHashMap;

/**
 * 定位配置：单个内核的 apiKey，或按内核名称配置的 apiKeys
 */
public class LocatorConfig {
    public String apiKey;
    public LinkedHashMap<String, String> apiKeys;

    public static LocatorConfig copyOf(LocatorConfig config) {
        LocatorConfig copy = new LocatorConfig();
        copy.apiKey = config.apiKey;
        copy.apiKeys = config.apiKeys == null ? null : new LinkedHashMap<>(config.apiKeys);
        return copy;
    }
}
