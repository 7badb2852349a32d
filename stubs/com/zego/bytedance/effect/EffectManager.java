// Stand-in for the effects SDK's effect manager (not served by a registry; a renderer, not rebuilt): keeps the effects
// it is given (filter and intensity, sticker, composer nodes and their intensities, virtual background) and, once
// initialised, reports each frame as processed. It draws nothing: no frame depends on the effects.
package com.zego.bytedance.effect;

import android.content.Context;

import com.effectsar.labcv.effectsdk.EffectsSDKEffectConstants;
import com.zego.bytedance.license.EffectLicenseHelper;

import java.util.HashMap;
import java.util.Map;

public class EffectManager {
    private final EffectResourceHelper resourceProvider;
    private OnEffectListener listener;
    private volatile boolean initialized;
    private String filter = "";
    private float filterIntensity;
    private String sticker = "";
    private String virtualBg = "";
    private final Map<String, Map<String, Float>> nodes = new HashMap<>();

    public EffectManager(Context context, EffectResourceHelper resourceProvider, EffectLicenseHelper licenseProvider) {
        this.resourceProvider = resourceProvider;
    }

    public void setOnEffectListener(OnEffectListener listener) {
        this.listener = listener;
    }

    public int init() {
        initialized = true;
        if (listener != null) {
            listener.onEffectInitialized();
        }
        return 0;
    }

    public void destroy() {
        initialized = false;
    }

    /** The effects are kept here across init, so there is nothing to restore. */
    public void recoverStatus() {
    }

    public EffectResourceHelper getmResourceProvider() {
        return resourceProvider;
    }

    public synchronized void setFilter(String path) {
        filter = path == null ? "" : path;
    }

    public synchronized void updateFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    public synchronized void setSticker(String path) {
        sticker = path == null ? "" : path;
    }

    public synchronized void setVirtualBg(String path) {
        virtualBg = path == null ? "" : path;
    }

    /** The nodes replace the current ones; a node that stays keeps its intensities. */
    public synchronized void setComposeNodes(String[] nodePaths, String[] tags) {
        Map<String, Map<String, Float>> kept = new HashMap<>();
        for (String path : nodePaths) {
            kept.put(path, nodes.containsKey(path) ? nodes.get(path) : new HashMap<>());
        }
        nodes.clear();
        nodes.putAll(kept);
    }

    /** Only a node that is set takes an intensity. */
    public synchronized boolean updateComposerNodeIntensity(String path, String key, float value) {
        Map<String, Float> intensities = nodes.get(path);
        if (intensities == null) {
            return false;
        }
        intensities.put(key, value);
        return true;
    }

    /** Reports the frame as processed (true) once initialised, for two distinct textures; draws nothing. */
    public boolean process(int srcTexture, int dstTexture, int width, int height,
            EffectsSDKEffectConstants.Rotation rotation, long timestamp) {
        return initialized && srcTexture != dstTexture;
    }

    public interface OnEffectListener {
        void onEffectInitialized();
    }
}
