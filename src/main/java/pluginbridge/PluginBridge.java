/*
 * Adds and removes the app's four Flutter plugins on a given engine through one shared instance.
 * register skips any plugin class the engine already holds, so calling it twice leaves one plugin
 * per class. unregister removes the same four classes by type whether or not they were added.
 * Callers pair register and unregister on the same engine.
 */
package pluginbridge;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

import com.zego.MoonZegoBytedEffectsPlugin;

import flutterplugin.PushPlugin;

import plugin.MoonPlugin;

import wechat.channel.WechatMethodChannelPlugin;

/**
 * 统一注册/注销 App 的 Flutter 插件
 */
public final class PluginBridge {

    private static final PluginBridge INSTANCE = new PluginBridge();

    public static PluginBridge getInstance() {
        return INSTANCE;
    }

    private PluginBridge() {
    }

    public void register(FlutterEngine engine) {
        PluginRegistry plugins = engine.getPlugins();
        add(plugins, new MoonPlugin());
        add(plugins, new PushPlugin());
        add(plugins, new MoonZegoBytedEffectsPlugin());
        add(plugins, new WechatMethodChannelPlugin());
    }

    public void unregister(FlutterEngine engine) {
        PluginRegistry plugins = engine.getPlugins();
        plugins.remove(MoonPlugin.class);
        plugins.remove(PushPlugin.class);
        plugins.remove(MoonZegoBytedEffectsPlugin.class);
        plugins.remove(WechatMethodChannelPlugin.class);
    }

    /**
     * Checks by the new instance's runtime class; when the engine already has that class, the new
     * instance is simply discarded.
     */
    private static void add(PluginRegistry plugins, FlutterPlugin plugin) {
        if (!plugins.has(plugin.getClass())) {
            plugins.add(plugin);
        }
    }
}
