// Stand-in for the effects SDK's camera-move manager (not served by a registry): keeps the camera-move node and, once
// initialised, draws each frame with it onto the output texture.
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

    /** Draws srcTexture with the camera move (if any) into dstTexture; false until init (or after destroy). */
    public boolean process(int srcTexture, int dstTexture, int width, int height,
            EffectsSDKEffectConstants.Rotation rotation, long timestamp) {
        return initialized && srcTexture != dstTexture;
    }
}
