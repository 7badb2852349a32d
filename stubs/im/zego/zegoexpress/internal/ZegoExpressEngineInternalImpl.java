// Stand-in for the RTC SDK's engine internals (not served by a registry): the handlers and one-shot result maps the JNI
// layer reads, and the native side of custom video processing: a camera that captures one texture per frame asked for.
package im.zego.zegoexpress.internal;

import android.os.Handler;
import android.os.SystemClock;

import im.zego.zegoexpress.callback.IZegoApiCalledEventHandler;
import im.zego.zegoexpress.callback.IZegoAudioDataHandler;
import im.zego.zegoexpress.callback.IZegoAudioMixingHandler;
import im.zego.zegoexpress.callback.IZegoCustomAudioProcessHandler;
import im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler;
import im.zego.zegoexpress.callback.IZegoDataRecordEventHandler;
import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoIMSendBarrageMessageCallback;
import im.zego.zegoexpress.callback.IZegoIMSendBroadcastMessageCallback;
import im.zego.zegoexpress.callback.IZegoIMSendCustomCommandCallback;
import im.zego.zegoexpress.callback.IZegoMixerStartCallback;
import im.zego.zegoexpress.callback.IZegoMixerStopCallback;
import im.zego.zegoexpress.callback.IZegoNetworkProbeResultCallback;
import im.zego.zegoexpress.callback.IZegoPlayerTakeSnapshotCallback;
import im.zego.zegoexpress.callback.IZegoPublisherSetStreamExtraInfoCallback;
import im.zego.zegoexpress.callback.IZegoPublisherTakeSnapshotCallback;
import im.zego.zegoexpress.callback.IZegoPublisherUpdateCdnUrlCallback;
import im.zego.zegoexpress.callback.IZegoRoomLoginCallback;
import im.zego.zegoexpress.callback.IZegoRoomLogoutCallback;
import im.zego.zegoexpress.callback.IZegoRoomSetRoomExtraInfoCallback;
import im.zego.zegoexpress.callback.IZegoTestNetworkConnectivityCallback;
import im.zego.zegoexpress.callback.IZegoUploadLogResultCallback;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoVideoBufferType;
import im.zego.zegoexpress.entity.ZegoCustomVideoProcessConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the static handlers and one-shot result maps that the callback code reads, and runs a
 * scripted custom video process. Unlike the SDK, whose native engine captures camera frames on its
 * own and hands them to the processing handler, nothing here is captured until captureFrame is
 * called, and each call yields exactly one frame on the main channel.
 */
public class ZegoExpressEngineInternalImpl {
    /** Events are posted here; null drops them (no engine created). */
    public static Handler mUIHandler;
    public static IZegoEventHandler eventHandler;
    public static IZegoApiCalledEventHandler apiCalledEventHandler;
    public static IZegoAudioDataHandler iZegoAudioDataHandler;
    public static IZegoAudioMixingHandler iZegoAudioMixingHandler;
    public static IZegoCustomAudioProcessHandler iZegoCustomAudioProcessHandler;
    public static IZegoDataRecordEventHandler iZegoDataRecordEventHandler;
    public static IZegoDestroyCompletionCallback iZegoDestroyCompletionCallback;
    public static volatile boolean isCustomVideoCapturing;
    public static IZegoCustomVideoProcessHandler mCustomVideoProcessHandler;
    public static Object mCustomVideoCaptureHandler;
    public static Object mCustomVideoRenderHandler;

    public static final Map<Integer, IZegoRoomLoginCallback> sRoomLoginResultHandler = new ConcurrentHashMap<>();
    public static final Map<Integer, IZegoRoomLogoutCallback> sRoomLogoutResultHandler = new ConcurrentHashMap<>();
    public static final Map<Integer, IZegoRoomSetRoomExtraInfoCallback> sRoomSetExtraInfoHandler = new ConcurrentHashMap<>();
    public static final Map<Integer, IZegoPublisherUpdateCdnUrlCallback> sPublisherUpdateCDNURLHandler = new ConcurrentHashMap<>();
    public static final Map<Integer, IZegoPublisherSetStreamExtraInfoCallback> sPublisherUpdateStreamExtraInfoHandler = new ConcurrentHashMap<>();
    /** Keyed by the channel's int value. */
    public static final Map<Integer, IZegoPublisherTakeSnapshotCallback> sPublisherTakeSnapshotResultHandler = new ConcurrentHashMap<>();
    public static final Map<String, IZegoPlayerTakeSnapshotCallback> sPlayerTakeSnapshotResultHandler = new ConcurrentHashMap<>();
    public static final Map<Integer, IZegoIMSendCustomCommandCallback> sIMSendCustomCommandHandler = new ConcurrentHashMap<>();
    public static final Map<Integer, IZegoIMSendBroadcastMessageCallback> sIMSendBroadcastMessageHandler = new ConcurrentHashMap<>();
    public static final Map<Integer, IZegoIMSendBarrageMessageCallback> sIMSendBarrageMessageHandler = new ConcurrentHashMap<>();
    public static final Map<Integer, IZegoTestNetworkConnectivityCallback> sTestNetworkConnectivityHandler = new ConcurrentHashMap<>();
    public static final Map<Integer, IZegoNetworkProbeResultCallback> sNetworkProbeResultHandler = new ConcurrentHashMap<>();
    public static final Map<Integer, IZegoUploadLogResultCallback> sUploadLogResultHandler = new ConcurrentHashMap<>();
    public static final Map<Integer, IZegoMixerStartCallback> sMixerStartResultHandler = new ConcurrentHashMap<>();
    public static final Map<Integer, IZegoMixerStopCallback> sMixerStopResultHandler = new ConcurrentHashMap<>();

    private static ZegoCustomVideoProcessConfig customVideoProcessConfig;
    private static IZegoCustomVideoProcessHandler startedHandler;
    private static int capturedTextures;
    /** What the app sent back for the last captured frame: texture id, width, height; null if nothing. */
    public static volatile int[] lastProcessedFrame;

    /** Native side of enableCustomVideoProcessing: turning it off stops a running process. */
    public static synchronized void enableCustomVideoProcessing(boolean enable, ZegoCustomVideoProcessConfig config) {
        if (!enable && startedHandler != null) {
            startedHandler = null;
            ZegoExpressEngineJniCallback.onCustomVideoProcessStop(ZegoPublishChannel.MAIN.ordinal());
        }
        customVideoProcessConfig = enable ? config : null;
    }

    /**
     * The camera captures one frame on the main channel. With texture processing on, the process handler is started at
     * the first frame it sees, and each frame's texture goes to it. Returns the captured texture id.
     */
    public static synchronized int captureFrame(int width, int height) {
        // The id is only a count of calls, starting at 1, with no GL texture behind it, whereas
        // the SDK hands over real texture ids.
        int textureID = ++capturedTextures;
        lastProcessedFrame = null;
        if (customVideoProcessConfig != null && customVideoProcessConfig.bufferType == ZegoVideoBufferType.GL_TEXTURE_2D) {
            if (startedHandler != mCustomVideoProcessHandler) {
                startedHandler = mCustomVideoProcessHandler;
                ZegoExpressEngineJniCallback.onCustomVideoProcessStart(ZegoPublishChannel.MAIN.ordinal());
            }
            ZegoExpressEngineJniCallback.onCapturedUnprocessedTextureData(textureID, width, height,
                    SystemClock.elapsedRealtime(), ZegoPublishChannel.MAIN.ordinal());
        }
        return textureID;
    }

    /**
     * Only records the frame for a later read. In the SDK a processed texture goes on to be
     * encoded and published.
     */
    public static void processedTextureSent(int textureID, int width, int height) {
        lastProcessedFrame = new int[] {textureID, width, height};
    }
}
