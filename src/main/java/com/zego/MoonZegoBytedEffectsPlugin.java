/*
 * Bridges a Flutter method channel to a ByteDance-effects video processor that Zego Express uses
 * for custom video processing. Dart calls arrive in onMethodCall: "init" switches the engine to GL
 * 2D texture processing, "initBytedEffect" creates and registers the processor, and the other
 * methods forward sticker, filter, background, camera-move and composer settings to it. A sticker
 * with a positive duration is cleared later by a main-thread Handler callback, which then sends
 * "onFaceGiftPlayEnd" back to Dart. Any effect call made while no processor exists does nothing
 * and still replies with success.
 */
package com.zego;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zego.bytedance.util.MoonZegoUtils;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoVideoBufferType;
import im.zego.zegoexpress.entity.ZegoCustomVideoProcessConfig;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import logging.Logger;
import tracing.TraceLog;

public class MoonZegoBytedEffectsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Created lazily by "initBytedEffect" and set to null by "destroyBytedEffect". Every
     * forwarding branch copies it to a local and null-checks it before use.
     */
    private MoonZegoBytedEffectsVideoProcess bytedEffectsProcess;
    private MethodChannel channel;
    private Context mContext;
    /**
     * Bound to the main looper and used only for the sticker-expiry timer. It is emptied on a new
     * sticker, on destroy and on detach, so at most one expiry is pending.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * The channel is only assigned in onAttachedToEngine, so the null check guards a call made
     * before attachment.
     */
    private void callOnFaceGiftPlayEnd() {
        MethodChannel methodChannel = this.channel;
        if (methodChannel != null) {
            methodChannel.invokeMethod("onFaceGiftPlayEnd", null);
        }
        TraceLog.trace("");
    }

    private void setFlutterContext(Context context) {
        TraceLog.trace("");
        this.mContext = context;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The channel name must match the one used on the Dart side, or no calls arrive here.
        this.channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "flutter.mooncat.zego.byted.channel");
        this.channel.setMethodCallHandler(this);
        // The application context is kept only so initBytedEffect can construct the processor
        // later.
        setFlutterContext(flutterPluginBinding.getApplicationContext());
        TraceLog.record("");
        TraceLog.mark("");
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        TraceLog.record("");
        TraceLog.trace("");
        // Clearing the handler's queue stops a pending sticker expiry from running after the
        // engine is gone.
        this.channel.setMethodCallHandler(null);
        this.mUiHandler.removeCallbacksAndMessages(null);
        if (this.bytedEffectsProcess != null) {
            this.bytedEffectsProcess.markReleased();
        }
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        String method = methodCall.method;
        switch (method) {
            // Only enables custom processing and fixes the buffer type. Frames reach the effects
            // processor only after initBytedEffect registers it as the handler.
            case "init": {
                Logger.log("", "");
                ZegoCustomVideoProcessConfig config = new ZegoCustomVideoProcessConfig();
                config.bufferType = ZegoVideoBufferType.GL_TEXTURE_2D;
                ZegoExpressEngine.getEngine().enableCustomVideoProcessing(true, config);
                result.success(null);
                return;
            }
            case "setBytedCameraMove": {
                String path = methodCall.argument("path");
                Logger.log("", "火山美颜 ==setCameraMove== path=" + path);
                MoonZegoBytedEffectsVideoProcess process = this.bytedEffectsProcess;
                if (process != null) {
                    process.bytedanceSetCameraMove(path);
                }
                result.success(null);
                return;
            }
            // An existing processor is reused, but it is registered with the engine and started
            // again on every call.
            case "initBytedEffect":
                Logger.log("", "火山美颜 ==initByteEffect==");
                if (this.bytedEffectsProcess == null) {
                    this.bytedEffectsProcess = new MoonZegoBytedEffectsVideoProcess(this.mContext);
                }
                ZegoExpressEngine.getEngine().setCustomVideoProcessHandler(this.bytedEffectsProcess);
                this.bytedEffectsProcess.onStart(null);
                result.success(null);
                return;
            case "setBytedVirtualBackground": {
                String path = methodCall.argument("path");
                Logger.log("", "火山美颜 ==setVirtualBg== path=" + path);
                MoonZegoBytedEffectsVideoProcess process = this.bytedEffectsProcess;
                if (process != null) {
                    process.bytedanceSetVirtualBg(path);
                }
                result.success(null);
                return;
            }
            case "clearBytedCameraMove": {
                Logger.log("", "火山美颜 ==clearCameraMove==");
                MoonZegoBytedEffectsVideoProcess process = this.bytedEffectsProcess;
                if (process != null) {
                    process.bytedanceClearCameraMove();
                }
                result.success(null);
                return;
            }
            case "clearBytedVirtualBackground": {
                Logger.log("", "火山美颜 ==clearVirtualBg==");
                MoonZegoBytedEffectsVideoProcess process = this.bytedEffectsProcess;
                if (process != null) {
                    process.bytedanceClearVirtualBg();
                }
                result.success(null);
                return;
            }
            // A null or empty path is turned into "", so the processor always receives a non-null
            // filter path.
            case "setBytedFilter": {
                String path = methodCall.argument("path");
                if (TextUtils.isEmpty(path)) {
                    path = "";
                }
                Logger.log("", "火山美颜 ==setByteFilter== path=" + path);
                MoonZegoBytedEffectsVideoProcess process = this.bytedEffectsProcess;
                if (process != null) {
                    process.bytedanceSetFilter(path);
                }
                result.success(null);
                return;
            }
            case "setBytedSticker": {
                String path = methodCall.argument("path");
                // The duration is read in seconds. It is converted to milliseconds only when the
                // timer is scheduled.
                int duration = MoonZegoUtils.intValue(methodCall.argument("duration"));
                Logger.log("", "火山美颜 ==setByteSticker== path=" + path + " duration=" + duration);
                // A new sticker replaces the one set before: its pending clear must not end the new one.
                this.mUiHandler.removeCallbacksAndMessages(null);
                MoonZegoBytedEffectsVideoProcess process = this.bytedEffectsProcess;
                if (process != null) {
                    process.bytedanceSetSticker(path);
                }
                // A null or empty path means the sticker is removed now. Dart is told that
                // playback ended at once, and no timer is set.
                if (TextUtils.isEmpty(path)) {
                    callOnFaceGiftPlayEnd();
                    result.success(null);
                    return;
                }
                // A duration of zero or less leaves the sticker on until another setBytedSticker
                // call. For example, a duration of 3 posts the clear after 3 * 1000 = 3000 ms.
                if (duration > 0) {
                    // Remove the sticker once its duration (in seconds) has elapsed.
                    this.mUiHandler.postDelayed(() -> {
                        // Reads the field when the timer fires rather than capturing the processor
                        // at scheduling time. A destroy in between therefore skips the clear but
                        // still notifies Dart, although destroy also removes this callback.
                        MoonZegoBytedEffectsVideoProcess current = this.bytedEffectsProcess;
                        if (current != null) {
                            current.bytedanceSetSticker(null);
                        }
                        callOnFaceGiftPlayEnd();
                    }, duration * 1000L);
                }
                result.success(null);
                return;
            }
            // Cancels any pending expiry so Dart gets no late end event, then releases and drops
            // the processor. The next initBytedEffect therefore builds a fresh one.
            case "destroyBytedEffect": {
                Logger.log("", "火山美颜 ==disposeByteEffect==");
                this.mUiHandler.removeCallbacksAndMessages(null);
                MoonZegoBytedEffectsVideoProcess process = this.bytedEffectsProcess;
                if (process != null) {
                    process.markReleased();
                    this.bytedEffectsProcess = null;
                }
                result.success(null);
                return;
            }
            case "updateBytedFilter": {
                // The raw argument is converted by MoonZegoUtils.doubleValue before being logged
                // and forwarded.
                double value = MoonZegoUtils.doubleValue(methodCall.argument("value"));
                Logger.log("", "火山美颜 ==updateByteFilterIntensity== value=" + value);
                MoonZegoBytedEffectsVideoProcess process = this.bytedEffectsProcess;
                if (process != null) {
                    process.bytedanceUpdateFilterIntensity(value);
                }
                result.success(null);
                return;
            }
            case "updateBytedComposerNode": {
                // Node and key are passed through unchecked and may be null if Dart omits them.
                String node = methodCall.argument("node");
                String key = methodCall.argument("key");
                double value = MoonZegoUtils.doubleValue(methodCall.argument("value"));
                Logger.log("", "火山美颜 ==updateByteComposerNodeIntensity node==" + node + " ;key=" + key + " ;value=" + value);
                MoonZegoBytedEffectsVideoProcess process = this.bytedEffectsProcess;
                if (process != null) {
                    process.bytedanceUpdateComposerNodeIntensity(node, key, value);
                }
                result.success(null);
                return;
            }
            case "setBytedComposeNodes": {
                // Both lists are forwarded as received. The tags are read from the argument key
                // "tag", not "tags".
                List nodes = methodCall.argument("nodes");
                List tags = methodCall.argument("tag");
                Logger.log("", "火山美颜 ==setByteComposeNodes==");
                MoonZegoBytedEffectsVideoProcess process = this.bytedEffectsProcess;
                if (process != null) {
                    process.bytedanceSetComposeNodes(nodes, tags);
                }
                result.success(null);
                return;
            }
            // Any method name not matched above is reported to Dart as not implemented, not as an
            // error.
            default:
                result.notImplemented();
                return;
        }
    }
}
