/*
 * Runs each captured camera texture through a beauty-effect stage and then a camera-move stage,
 * and hands the resulting texture back to the Zego engine for publishing. Textures for each
 * stage's output come from ImageUtil. onStart works in two phases: a call with a null channel
 * creates the managers and ImageUtil, and a call with a non-null channel runs their init once,
 * guarded by the initialized flag. The bytedance* methods forward effect settings to the managers.
 * Teardown needs markReleased first; only after that does onStop free the helpers and destroy the
 * managers.
 */
package com.zego;

import android.content.Context;
import android.graphics.SurfaceTexture;

import logging.Logger;

import com.effectsar.labcv.effectsdk.EffectsSDKEffectConstants;
import com.zego.bytedance.effect.EffectCameraMoveManager;
import com.zego.bytedance.effect.EffectManager;
import com.zego.bytedance.effect.EffectResourceHelper;
import com.zego.bytedance.license.EffectLicenseHelper;
import com.zego.bytedance.util.ImageUtil;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler;
import im.zego.zegoexpress.constants.ZegoPublishChannel;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tracing.Tracer;

public class MoonZegoBytedEffectsVideoProcess extends IZegoCustomVideoProcessHandler implements EffectManager.OnEffectListener, SurfaceTexture.OnFrameAvailableListener {



    /**
     * Supplies the output textures for each stage; it is null until onStart is called with a null
     * channel, and again after release, and while it is null frames are sent on unprocessed.
     */
    public ImageUtil mImageUtil;
    /**
     * Becomes true when a non-null-channel onStart runs init; release destroys the managers only
     * while this is true, and resets it atomically.
     */
    private final AtomicBoolean mEffectManagerInitialized = new AtomicBoolean(false);
    /**
     * Set by markReleased; once it is true, onStart returns early and onStop calls release.
     */
    private final AtomicBoolean mReleased = new AtomicBoolean(false);
    private final Context mContext;
    private EffectManager mEffectManager;
    private EffectCameraMoveManager mCameraMoveManager;


    public MoonZegoBytedEffectsVideoProcess(Context context) {
        this.mContext = context;
    }

    /**
     * Frees ImageUtil first, then destroys both managers if init had run; clearing the flag means
     * a repeated call leaves the managers alone, and any exception is logged and swallowed, so
     * fields after the failing step keep their values.
     */
    private void release(){
        Logger.log("BeautyProcess","release.");

        try{

            if (mImageUtil != null) {
                mImageUtil.release();
                mImageUtil = null;
            }

            if (mEffectManagerInitialized.compareAndSet(true, false)) {
                if (mEffectManager != null) {
                    mEffectManager.destroy();
                    mEffectManager = null;
                }
                if (mCameraMoveManager != null) {
                    mCameraMoveManager.destroy();
                    mCameraMoveManager = null;
                }
            }

        }catch (Exception e){
            Logger.log("BeautyProcess","❌❌ MoonZegoBytedEffectsVideoProcess release e=" + e);
        }
    }

    /**
     * Clear current camera move.
     */
    public void bytedanceClearCameraMove() {
        Logger.log("BeautyProcess","bytedanceClearCameraMove. ");
        if (mCameraMoveManager != null) {
            mCameraMoveManager.clearCameraMoveNode();
        }

        Tracer.mark("gpedua0_1749457746543");
    }

    /**
     * Clear current virtual background.
     */
    public void bytedanceClearVirtualBg() {

        Tracer.record("cxqljc2_1749457746543");
        Logger.log("BeautyProcess","bytedanceClearVirtualBg.");
        if (mEffectManager != null) {
            mEffectManager.setVirtualBg("");
        }

        Tracer.record("cxqljc2_1749457746543");
    }

    public void bytedanceSetCameraMove(String path) {
        // Clears the current node first, so only the new camera move stays applied.
        bytedanceClearCameraMove();
        Logger.log("BeautyProcess","bytedanceSetCameraMove: " + path);
        if (mCameraMoveManager != null) {
            mCameraMoveManager.setCameraMoveNode(path);
        }
    }

    /**
     * Dereferences mEffectManager without a null check, so it must not run before onStart with a
     * null channel has created the manager.
     */
    public void bytedanceSetComposeNodes(List<String> composeNodes, List<String> composeNodeIntensities){
        Logger.log("BeautyProcess","bytedanceSetComposeNodes. [" + Arrays.toString(composeNodes.toArray()) + "] [" + Arrays.toString(composeNodeIntensities.toArray()) + "]");
        mEffectManager.setComposeNodes(composeNodes.toArray(new String[0]), composeNodeIntensities.toArray(new String[0]));
    }

    public void bytedanceSetFilter(String path){
        Logger.log("BeautyProcess","bytedanceSetFilter. " + path);
        mEffectManager.setFilter(path);
    }

    public void bytedanceSetSticker(String path){
        Logger.log("BeautyProcess","bytedanceSetSticker. " + path);
        mEffectManager.setSticker(path);
    }

    /**
     * Set virtual background.
     *
     * @param path virtual background path, assets base.
     */
    public void bytedanceSetVirtualBg(String path) {
        // A path that exists on disk is used as is; any other path is resolved through the
        // resource provider. For example, "bg.png" missing locally becomes
        // getStickerPath("bg.png"), and if that is not a regular file the background is set to ""
        // instead. A null path or a missing manager changes nothing.
        Logger.log("BeautyProcess","bytedanceSetVirtualBg: " + path);

        if (mEffectManager != null && path != null) {

            String filePath;
            if (new File(path).exists()) {

                filePath = path;
            } else {

                filePath = mEffectManager.getmResourceProvider().getStickerPath(path);
            }

            File file = new File(filePath);
            if (file.exists() && file.isFile()) {

                mEffectManager.setVirtualBg(filePath);
            } else {
                mEffectManager.setVirtualBg("");
            }
        }
    }

    public void bytedanceUpdateComposerNodeIntensity(String path, String key, double value){
        Tracer.mark("rrbera0_1749457746543");
        Logger.log("BeautyProcess","bytedanceUpdateComposerNodeIntensity. " + path + " " + key + " " + value);
        // The double intensity is narrowed to float for the manager.
        mEffectManager.updateComposerNodeIntensity(path, key, (float) value);

        Tracer.mark("rrbera0_1749457746543");
    }

    public void bytedanceUpdateFilterIntensity(double intensity){
        Logger.log("BeautyProcess","bytedanceUpdateFilterIntensity. " + intensity);
        mEffectManager.updateFilterIntensity((float) intensity);
    }

    /**
     * Only sets the flag; the resources are freed on the next onStop.
     */
    public void markReleased() {
        mReleased.getAndSet(true);
        Tracer.mark("wtfuka0_1749457746543");
        Tracer.mark("vdatca0_1749457746543");
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }

    @Override
    public SurfaceTexture getCustomVideoProcessInputSurfaceTexture(int width, int height, ZegoPublishChannel channel) {
        return null;
    }

    /**
     * Chains the stages through textures: for input texture 5, the effect manager reads 5 and
     * writes texture A, the camera-move manager reads A and writes texture B, and B is sent. If
     * ImageUtil or the effect manager is null, texture 5 is sent unchanged. If either stage fails,
     * the method returns before sending, so that frame is dropped.
     */
    @Override
    public void onCapturedUnprocessedTextureData(int textureID, int width, int height, long referenceTimeMillisecond, ZegoPublishChannel channel) {
        int outputTexture = textureID;
        if (mImageUtil != null) {
            if (mEffectManager != null) {
                // One timestamp is shared by both stages of the same frame.
                long timestamp = System.nanoTime();
                int textureId = mImageUtil.prepareTexture(width, height);
                if (!mEffectManager.process(outputTexture, textureId, width, height, EffectsSDKEffectConstants.Rotation.CLOCKWISE_ROTATE_0, timestamp)) {
                    Logger.log("Beauty", "美颜处理失败.");
                    return;
                }
                outputTexture = textureId;

                if (mCameraMoveManager != null) {
                    // A second texture is requested so that the camera move writes to a different
                    // texture from the one it reads.
                    textureId = mImageUtil.prepareTexture(width, height);
                    if (!mCameraMoveManager.process(outputTexture, textureId, width, height, EffectsSDKEffectConstants.Rotation.CLOCKWISE_ROTATE_0, timestamp)) {
                        Logger.log("Beauty", "运镜处理失败.");
                        return;
                    }
                    outputTexture = textureId;
                }
            }
        }

        ZegoExpressEngine.getEngine().sendCustomVideoProcessedTextureData(outputTexture, width, height, referenceTimeMillisecond, channel);
    }

    @Override
    public void onEffectInitialized() {
        Logger.log("BeautyProcess","onEffectInitialized.");
        // Runs recoverStatus on the manager through the listener that onStart registers.
        if (mEffectManager != null) {
            mEffectManager.recoverStatus();
        }
    }

    @Override
    public void onStart(ZegoPublishChannel channel) {
        // After markReleased, onStart does nothing, so the managers are not rebuilt.
        if (mReleased.get()){
            return;
        }

        Logger.log("BeautyProcess","onStart.");

        // The managers are built only while mEffectManager is null, and the flag is reset so that
        // the next non-null-channel onStart runs init.
        if(channel == null){
            if (mEffectManager == null) {
                mEffectManager = new EffectManager(mContext,new EffectResourceHelper(mContext),  EffectLicenseHelper.getInstance(mContext));
                mEffectManager.setOnEffectListener(this);
                mCameraMoveManager = new EffectCameraMoveManager( mContext,new EffectResourceHelper(mContext),  EffectLicenseHelper.getInstance(mContext));
                mEffectManagerInitialized.getAndSet(false);
            }
            if (mImageUtil == null) {
                mImageUtil = new ImageUtil();
            }
        } else {

            // compareAndSet lets init run once per creation, until release clears the flag again.
            if (mEffectManagerInitialized.compareAndSet(false, true)) {
                if (mEffectManager != null) {
                    mEffectManager.init();
                }
                if (mCameraMoveManager != null) {
                    mCameraMoveManager.init();
                }
            }
        }
    }

    @Override
    public void onStop(ZegoPublishChannel channel) {
        Logger.log("BeautyProcess","onStop.");
        // Without markReleased, onStop keeps every resource, so a later onStart reuses them.
        if (mReleased.get()){
            release();
        }
    }
}
