/*
 * Routes player events, each arriving as an integer player index plus a payload, to the handlers
 * registered for the matching ZegoMediaPlayer. Every method scans the shared static map
 * ZegoMediaPlayerInternalImpl.mediaplayerToIdxAndEventhandler and compares each IdxAndHandler's
 * kMediaPlayerIdx with the given index. A player's events can only be delivered once it is in that
 * map with its index and handlers. Event-handler notifications, load and seek results and snapshot
 * results are posted to a UI Handler and run later. Audio frames, video frames and block data go
 * to their handlers directly on the calling thread.
 */
package im.zego.zegoexpress.internal;

import android.graphics.Bitmap;
import android.os.Handler;

import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoMediaPlayerAudioHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerBlockDataHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.callback.IZegoMediaPlayerSeekToCallback;
import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioSampleRate;
import im.zego.zegoexpress.constants.ZegoMediaPlayerNetworkEvent;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.constants.ZegoVideoFrameFormat;
import im.zego.zegoexpress.entity.ZegoAudioFrameParam;
import im.zego.zegoexpress.entity.ZegoVideoFrameParam;
import im.zego.zegoexpress.utils.ZegoCallbackHelpers;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tracing.TraceLog;

/**
 * Holds no state of its own; every lookup reads the map owned by ZegoMediaPlayerInternalImpl.
 */
class ZegoMediaPlayerJniCallback {
    public ZegoMediaPlayerJniCallback() {}

    /**
     * Scans the map's entries in iteration order and returns the first player whose registered
     * index equals instance, or null when none matches. For example, with players registered at
     * indices 0 and 1, an instance of 2 yields null.
     */
    public static ZegoMediaPlayer getMediaPlayerWithInstanceIndex(int instance) {
        Iterator<Map.Entry<ZegoMediaPlayer, ZegoMediaPlayerInternalImpl.IdxAndHandler>> iterator = ZegoMediaPlayerInternalImpl.mediaplayerToIdxAndEventhandler.entrySet().iterator();
        while (iterator.hasNext()) {
            HashMap.Entry<ZegoMediaPlayer, ZegoMediaPlayerInternalImpl.IdxAndHandler> itemMap = iterator.next();
            ZegoMediaPlayerInternalImpl.IdxAndHandler obj = itemMap.getValue();
            if (obj.kMediaPlayerIdx == instance) {
                return itemMap.getKey();
            }
        }

        return null;
    }

    /**
     * Delivers a load-resource result to the matching player's loadResourceCallback. The reference
     * is read now, but the call happens later on the UI thread. This method does not clear the
     * callback from the map afterwards.
     */
    public static void onLoadResourceCallback(int instance, int errorcode) {
        for (HashMap.Entry<ZegoMediaPlayer, ZegoMediaPlayerInternalImpl.IdxAndHandler> item : ZegoMediaPlayerInternalImpl.mediaplayerToIdxAndEventhandler.entrySet()) {
            if (item.getValue().kMediaPlayerIdx == instance) {
                IZegoMediaPlayerLoadResourceCallback resourceCallback = item.getValue().loadResourceCallback;

                // A matching entry without a callback ends the whole method, so no later entry in
                // the map is examined.
                if (resourceCallback == null) {
                    return;
                }

                // Posting defers the call to mUIHandler's thread. errorcode and resourceCallback
                // are captured, so the scan finishes before the callback runs.
                ZegoMediaPlayerInternalImpl.mUIHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (null != resourceCallback) {
                                    resourceCallback.onLoadResourceCallback(errorcode);
                                }
                                TraceLog.info("");
                            }
                        });
            }
        }
    }

    /**
     * Hands an audio frame to the player's audioHandler synchronously, so the handler has run
     * before this method returns. The param object is built once before the scan and shared by
     * every matching entry.
     */
    public static void onMediaPlayerAudioHandlerCallback(
            int instance,
            ByteBuffer data,
            int dataLength,
            int channelIndex,
            int sampleRateInt) {
        TraceLog.debug("");
        TraceLog.error("");
        ZegoAudioFrameParam param = new ZegoAudioFrameParam();
        // channelIndex is used as an ordinal of ZegoAudioChannel. It must lie between 0 and the
        // number of constants minus one, or an ArrayIndexOutOfBoundsException is thrown before any
        // handler is reached.
        param.channel = ZegoAudioChannel.values()[channelIndex];
        // The sample rate arrives as a plain integer and is mapped by value through
        // getZegoAudioSampleRate rather than by ordinal.
        param.sampleRate = ZegoAudioSampleRate.getZegoAudioSampleRate(sampleRateInt);
        for (HashMap.Entry<ZegoMediaPlayer, ZegoMediaPlayerInternalImpl.IdxAndHandler> item : ZegoMediaPlayerInternalImpl.mediaplayerToIdxAndEventhandler.entrySet()) {
            if (item.getValue().kMediaPlayerIdx == instance) {
                IZegoMediaPlayerAudioHandler audioHandler = item.getValue().audioHandler;

                // Returning here stops the scan. The block-data path differs: there a missing
                // handler only skips to the next entry.
                if (audioHandler == null) {
                    return;
                }

                // item.getKey() tells the handler which player produced the frame. The loop goes
                // on after the call, so each entry registered with the same index is called in
                // turn.
                audioHandler.onAudioFrame(item.getKey(), data, dataLength, param);
            }
        }
    }

    /**
     * Tells the matching player's blockDataHandler that a new block begins, passing blockInfo
     * unchanged. This runs synchronously on the calling thread, and a null handler on a matching
     * entry ends the scan.
     */
    public static void onMediaPlayerBlockBeginCallback(
            String blockInfo,
            int instance) {
        TraceLog.debug("");
        TraceLog.error("");
        for (HashMap.Entry<ZegoMediaPlayer, ZegoMediaPlayerInternalImpl.IdxAndHandler> item : ZegoMediaPlayerInternalImpl.mediaplayerToIdxAndEventhandler.entrySet()) {
            if (item.getValue().kMediaPlayerIdx == instance) {

                IZegoMediaPlayerBlockDataHandler blockDataHandler = item.getValue().blockDataHandler;

                if (blockDataHandler == null) {
                    return;
                }

                blockDataHandler.onBlockBegin(item.getKey(), blockInfo);
            }
        }
    }

    /**
     * Asks the matching player's blockDataHandler to consume a buffer and returns that handler's
     * own result. An entry without a handler is skipped rather than ending the scan, and the first
     * matching entry that has a handler decides the return value.
     */
    public static int onMediaPlayerBlockDataCallback(ByteBuffer data, int instance) {
        for (HashMap.Entry<ZegoMediaPlayer, ZegoMediaPlayerInternalImpl.IdxAndHandler> item : ZegoMediaPlayerInternalImpl.mediaplayerToIdxAndEventhandler.entrySet()) {
            if (item.getValue().kMediaPlayerIdx == instance) {
                IZegoMediaPlayerBlockDataHandler blockDataHandler = item.getValue().blockDataHandler;

                if (blockDataHandler == null) {
                    continue;
                }

                return blockDataHandler.onBlockData(item.getKey(), data);
            }
        }

        // -1 is returned when no entry with this index has a block-data handler, including when
        // the map is empty.
        return -1;
    }

    /**
     * Posts a spectrum update to the player's eventHandler on the UI thread. The spectrumList
     * array reference is captured, not copied, so the handler reads its contents as they are when
     * the post runs.
     */
    public static void onMediaPlayerFrequencySpectrumUpdateCallback(
            float[] spectrumList, int instance) {

        for (final HashMap.Entry<ZegoMediaPlayer, ZegoMediaPlayerInternalImpl.IdxAndHandler> item : ZegoMediaPlayerInternalImpl.mediaplayerToIdxAndEventhandler.entrySet()) {
            if (item.getValue().kMediaPlayerIdx == instance) {

                IZegoMediaPlayerEventHandler eventHandler = item.getValue().eventHandler;
                if (eventHandler == null) {
                    return;
                }

                ZegoMediaPlayerInternalImpl.mUIHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (null != eventHandler && null != item) {
                                    eventHandler.onMediaPlayerFrequencySpectrumUpdate(
                                            item.getKey(), spectrumList);
                                }
                                TraceLog.warn("");
                                TraceLog.debug("");
                            }
                        });

            }
        }
    }

    /**
     * Forwards a network event to the matching player's eventHandler on the UI thread.
     */
    public static void onMediaPlayerNetWorkEventCallback(int networkEvent, int instance) {

        // The code is resolved by ordinal before the scan, so an out-of-range networkEvent throws
        // even when no player matches.
        final ZegoMediaPlayerNetworkEvent zegoMediaPlayerNetworkEvent =
                ZegoMediaPlayerNetworkEvent.values()[networkEvent];

        for (final HashMap.Entry<ZegoMediaPlayer, ZegoMediaPlayerInternalImpl.IdxAndHandler> item : ZegoMediaPlayerInternalImpl.mediaplayerToIdxAndEventhandler.entrySet()) {
            if (item.getValue().kMediaPlayerIdx == instance) {
                final IZegoMediaPlayerEventHandler eventHandler = item.getValue().eventHandler;
                if (eventHandler == null) {
                    return;
                }

                ZegoMediaPlayerInternalImpl.mUIHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                TraceLog.info("");
                                TraceLog.warn("");
                                if (null != eventHandler && null != item) {
                                    eventHandler.onMediaPlayerNetworkEvent(
                                            item.getKey(), zegoMediaPlayerNetworkEvent);
                                }
                            }
                        });

            }
        }
    }

    /**
     * Reports the playback position in milliseconds to the player's eventHandler on the UI thread,
     * passing the value through without conversion.
     */
    public static void onMediaPlayerPlayingProgressCallback(
            int instance,
            long millisecond) {

        for (final HashMap.Entry<ZegoMediaPlayer, ZegoMediaPlayerInternalImpl.IdxAndHandler> item : ZegoMediaPlayerInternalImpl.mediaplayerToIdxAndEventhandler.entrySet()) {
            if (item.getValue().kMediaPlayerIdx == instance) {
                final IZegoMediaPlayerEventHandler eventHandler = item.getValue().eventHandler;
                if (eventHandler == null) {
                    return;
                }

                ZegoMediaPlayerInternalImpl.mUIHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (null != eventHandler && null != item) {
                                    eventHandler.onMediaPlayerPlayingProgress(
                                            item.getKey(), millisecond);
                                }
                                TraceLog.warn("");
                                TraceLog.debug("");
                            }
                        });
            }
        }
    }

    /**
     * Forwards received SEI bytes to the player's eventHandler on the UI thread. The array is
     * handed over by reference, not copied.
     */
    public static void onMediaPlayerRecvSEICallback(
            int instance, byte[] data) {

        for (final HashMap.Entry<ZegoMediaPlayer, ZegoMediaPlayerInternalImpl.IdxAndHandler> item : ZegoMediaPlayerInternalImpl.mediaplayerToIdxAndEventhandler.entrySet()) {
            if (item.getValue().kMediaPlayerIdx == instance) {
                final IZegoMediaPlayerEventHandler eventHandler = item.getValue().eventHandler;
                if (eventHandler == null) {
                    return;
                }

                ZegoMediaPlayerInternalImpl.mUIHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                TraceLog.debug("");
                                TraceLog.info("");
                                if (null != eventHandler && null != item) {
                                    eventHandler.onMediaPlayerRecvSEI(item.getKey(), data);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Posts a sound level to the player's eventHandler on the UI thread. As on the other
     * eventHandler paths, a matching entry whose handler is null ends the scan.
     */
    public static void onMediaPlayerSoundLevelUpdateCallback(float soundlevel, int instance) {
        TraceLog.warn("");

        for (final HashMap.Entry<ZegoMediaPlayer, ZegoMediaPlayerInternalImpl.IdxAndHandler> item : ZegoMediaPlayerInternalImpl.mediaplayerToIdxAndEventhandler.entrySet()) {
            if (item.getValue().kMediaPlayerIdx == instance) {
                final IZegoMediaPlayerEventHandler eventHandler = item.getValue().eventHandler;
                if (eventHandler == null) {
                    return;
                }

                ZegoMediaPlayerInternalImpl.mUIHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (null != eventHandler && null != item) {
                                    eventHandler.onMediaPlayerSoundLevelUpdate(
                                            item.getKey(), soundlevel);
                                }
                                TraceLog.error("");
                            }
                        });

            }
        }
    }

    /**
     * Reports a state change, together with its error code, to the player's eventHandler on the UI
     * thread.
     */
    public static void onMediaPlayerStateUpdateCallback(
            int stateIndex, int errorcode, int instance) {

        // stateIndex is an ordinal of ZegoMediaPlayerState and is resolved before the scan. For
        // example, a stateIndex equal to the number of states throws before any player is
        // examined.
        final ZegoMediaPlayerState zegoMediaPlayerState = ZegoMediaPlayerState.values()[stateIndex];
        for (final HashMap.Entry<ZegoMediaPlayer, ZegoMediaPlayerInternalImpl.IdxAndHandler> item : ZegoMediaPlayerInternalImpl.mediaplayerToIdxAndEventhandler.entrySet()) {
            if (item.getValue().kMediaPlayerIdx == instance) {
                final IZegoMediaPlayerEventHandler eventHandler = item.getValue().eventHandler;
                if (eventHandler == null) {
                    return;
                }

                ZegoMediaPlayerInternalImpl.mUIHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (null != eventHandler && null != item) {
                                    eventHandler.onMediaPlayerStateUpdate(
                                            item.getKey(), zegoMediaPlayerState, errorcode);
                                }
                                TraceLog.error("");
                                TraceLog.warn("");
                            }
                        });
            }
        }
    }

    /**
     * Builds one ZegoVideoFrameParam and one extra-info JSON object. It then passes the plane
     * buffers, their lengths and these values to each matching player's videoHandler,
     * synchronously on the calling thread.
     */
    public static void onMediaPlayerVideoHandlerCallback(
            int instance,
            ByteBuffer[] data,
            int[] dataLength,
            int[] strides,
            int pixelFormatInt,
            int width,
            int height,
            int rotation,
            String extraInfo) {
        TraceLog.debug("");
        TraceLog.debug("");

        ZegoVideoFrameParam param = new ZegoVideoFrameParam();

        param.height = height;

        // Each stride is copied into the existing param.strides array, so strides must be no
        // longer than that array. With three planes, strides[0..2] fill param.strides[0..2], and
        // any further slots keep whatever the constructor set.
        for (int i = 0; i < strides.length; i++) {
            param.strides[i] = strides[i];
        }
        param.width = width;
        // pixelFormatInt is an ordinal of ZegoVideoFrameFormat and must be in range for the lookup
        // to succeed.
        param.format = ZegoVideoFrameFormat.values()[pixelFormatInt];
        param.rotation = rotation;

        JSONObject extraInfoJson;

        // Malformed extra info is not fatal: the parse error is printed and an empty JSONObject is
        // passed instead, so handlers still get an object when parsing fails.
        try {
            extraInfoJson = new JSONObject(extraInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            extraInfoJson = new JSONObject();
        }

        for (HashMap.Entry<ZegoMediaPlayer, ZegoMediaPlayerInternalImpl.IdxAndHandler> item : ZegoMediaPlayerInternalImpl.mediaplayerToIdxAndEventhandler.entrySet()) {
            if (item.getValue().kMediaPlayerIdx == instance) {
                Object videoHandler = item.getValue().videoHandler;

                if (videoHandler == null) {
                    return;
                }

                // videoHandler is typed as Object. ZegoCallbackHelpers.callMediaVideoFrameMethod
                // receives it, along with the player and the frame data, and makes the call on it.
                ZegoCallbackHelpers.callMediaVideoFrameMethod(
                        videoHandler, item.getKey(), data, dataLength, param, extraInfoJson);
            }
        }
    }

    /**
     * Completes a seek request. msseq selects which pending callback in the player's
     * seekToTimeCallbackHashMap receives errorcode. A sequence number with no stored callback ends
     * the method without any delivery.
     */
    public static void onSeekToTimeCallback(int msseq, int instance, int errorcode) {

        for (final HashMap.Entry<ZegoMediaPlayer, ZegoMediaPlayerInternalImpl.IdxAndHandler> item : ZegoMediaPlayerInternalImpl.mediaplayerToIdxAndEventhandler.entrySet()) {
            if (item.getValue().kMediaPlayerIdx == instance) {
                // get(msseq) autoboxes the int to look up the callback stored for this particular
                // seek.
                final IZegoMediaPlayerSeekToCallback seekToTimeCallback = item.getValue().seekToTimeCallbackHashMap.get(msseq);

                if (seekToTimeCallback == null) {
                    return;
                }

                ZegoMediaPlayerInternalImpl.mUIHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (null != seekToTimeCallback) {
                                    seekToTimeCallback.onSeekToTimeCallback(errorcode);
                                }
                                if (null != item && null != item.getValue() && null != item.getValue().seekToTimeCallbackHashMap) {
                                    // Removes the completed request only after its callback has
                                    // run, so the map keeps just the seeks still waiting for a
                                    // result.
                                    item.getValue().seekToTimeCallbackHashMap.remove(Integer.valueOf(msseq));
                                }
                                TraceLog.error("");
                                TraceLog.info("");
                            }
                        });
            }
        }
    }

    /**
     * Delivers a snapshot error code and Bitmap to the player's mediaPlayerTakeSnapshotCallback.
     * Unlike the other methods, it posts through ZegoExpressEngineInternalImpl.mUIHandler.
     */
    public static void onTakeSnapshotResult(
            int instance, int errorCode, Bitmap image) {

        // The engine's handler is read once and checked first; while it is null, the method
        // returns without looking up any player.
        final Handler mUIHandler = ZegoExpressEngineInternalImpl.mUIHandler;
        if (mUIHandler == null) {
            return;
        }

        for (HashMap.Entry<ZegoMediaPlayer, ZegoMediaPlayerInternalImpl.IdxAndHandler> item : ZegoMediaPlayerInternalImpl.mediaplayerToIdxAndEventhandler.entrySet()) {
            if (item.getValue().kMediaPlayerIdx == instance) {
                // Get MediaPlayerTakeSnapshotCallback object
                final Object takeSnapshotHandler = item.getValue().mediaPlayerTakeSnapshotCallback;

                if (takeSnapshotHandler == null) {
                    return;
                }

                // The callback is stored as Object and invoked through
                // ZegoCallbackHelpers.callMediaPlayerSnapshotMethod on the UI thread. The image
                // reference is passed exactly as received.
                mUIHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (null != takeSnapshotHandler) {
                                    ZegoCallbackHelpers.callMediaPlayerSnapshotMethod(
                                            takeSnapshotHandler, errorCode, image);
                                }
                                TraceLog.error("");
                                TraceLog.info("");
                            }
                        });
            }
        }
    }
}
