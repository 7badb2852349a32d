// Stand-in for the effects SDK's camera-move manager (not served by a registry; a renderer, not rebuilt): keeps the
// camera-move node and, once initialised, reports each frame as processed. It draws nothing.
package com.zego.bytedance.effect;

import android.content.Context;

import com.effectsar.labcv.effectsdk.EffectsSDKEffectConstants;
import com.zego.bytedance.license.EffectLicenseHelper;

public class EffectCameraMoveManager {
    private volatile boolean initialized;
    private String cameraMoveNode = "";

    public EffectCameraMoveManager(Context context, EffectResourceHelper resourceProvider, EffectLicenseHelper licenseProvider) {
    }

    public int init() {
        initialized = true;
        return 0;
    }

    public void destroy() {
        initialized = false;
    }

    public synchronized void setCameraMoveNode(String path) {
        cameraMoveNode = path == null ? "" : path;
    }

    public synchronized void clearCameraMoveNode() {
        cameraMoveNode = "";
    }

    /** Reports the frame as processed (true) once initialised, for two distinct textures; draws nothing. */
    public boolean process(int srcTexture, int dstTexture, int width, int height,
            EffectsSDKEffectConstants.Rotation rotation, long timestamp) {
        return initialized && srcTexture != dstTexture;
    }
}
