/*
 * Receives engine events as raw ints, arrays, buffers and strings, the native layer being the
 * caller per the class comment, and converts them into the public callback types before handing
 * them to handlers stored as static fields on ZegoExpressEngineInternalImpl. Most event methods
 * post a Runnable to ZegoExpressEngineInternalImpl.mUIHandler, so delivery happens on that
 * handler's thread; if mUIHandler is null the event is dropped rather than queued. Frame,
 * audio-buffer and surface methods instead call their handler directly on the calling thread, and
 * some of them return a value to the caller. One-shot result methods look up a callback by
 * sequence number, channel or stream ID in a per-operation map and remove it after use. Integer
 * codes become enums either through values()[code] or through a static getZego... lookup, and JSON
 * text goes through getJsonObject.
 */
package im.zego.zegoexpress.internal;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.callback.IZegoApiCalledEventHandler;
import im.zego.zegoexpress.callback.IZegoAudioDataHandler;
import im.zego.zegoexpress.callback.IZegoAudioMixingHandler;
import im.zego.zegoexpress.callback.IZegoCustomAudioProcessHandler;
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
import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioRoute;
import im.zego.zegoexpress.constants.ZegoAudioSampleRate;
import im.zego.zegoexpress.constants.ZegoAudioVADStableStateMonitorType;
import im.zego.zegoexpress.constants.ZegoAudioVADType;
import im.zego.zegoexpress.constants.ZegoDataRecordState;
import im.zego.zegoexpress.constants.ZegoDataRecordType;
import im.zego.zegoexpress.constants.ZegoDeviceExceptionType;
import im.zego.zegoexpress.constants.ZegoDeviceType;
import im.zego.zegoexpress.constants.ZegoEngineState;
import im.zego.zegoexpress.constants.ZegoNetworkMode;
import im.zego.zegoexpress.constants.ZegoNetworkSpeedTestType;
import im.zego.zegoexpress.constants.ZegoObjectSegmentationState;
import im.zego.zegoexpress.constants.ZegoPlayerMediaEvent;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoStreamEvent;
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;
import im.zego.zegoexpress.constants.ZegoSuperResolutionState;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVideoCodecID;
import im.zego.zegoexpress.constants.ZegoVideoEncodedFrameFormat;
import im.zego.zegoexpress.constants.ZegoVideoFlipMode;
import im.zego.zegoexpress.constants.ZegoVideoFrameFormat;
import im.zego.zegoexpress.entity.ZegoAudioFrameParam;
import im.zego.zegoexpress.entity.ZegoAudioMixingData;
import im.zego.zegoexpress.entity.ZegoBarrageMessageInfo;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoDataRecordConfig;
import im.zego.zegoexpress.entity.ZegoDataRecordProgress;
import im.zego.zegoexpress.entity.ZegoNetworkProbeResult;
import im.zego.zegoexpress.entity.ZegoNetworkSpeedTestQuality;
import im.zego.zegoexpress.entity.ZegoPerformanceStatus;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality;
import im.zego.zegoexpress.entity.ZegoRoomExtraInfo;
import im.zego.zegoexpress.entity.ZegoSoundLevelInfo;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoStreamRelayCDNInfo;
import im.zego.zegoexpress.entity.ZegoTestNetworkConnectivityResult;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoEncodedFrameParam;
import im.zego.zegoexpress.entity.ZegoVideoFrameParam;
import im.zego.zegoexpress.utils.ZegoCallbackHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tracing.TraceLog;

/**
 * 用于处理 JNI 层回调的类
 */
class ZegoExpressEngineJniCallback {

    /**
     * Holds no state of its own; every member is static and reads or writes fields on
     * ZegoExpressEngineInternalImpl, so creating an instance changes nothing.
     */
    public ZegoExpressEngineJniCallback() {}

    /**
     * Runs synchronously on the calling thread and returns the texture obtained from the custom
     * video process handler through ZegoCallbackHelpers, so the caller gets a result immediately
     * instead of through a posted event. When no process handler is registered it returns null.
     * The dimensions are passed through unchanged.
     */
    public static SurfaceTexture getCustomVideoProcessInputSurfaceTexture(int width, int height, int zegoPublishChannel) {
        if(ZegoExpressEngineInternalImpl.mCustomVideoProcessHandler != null) {
            // The channel code is used as an ordinal into ZegoPublishChannel.values(); a code
            // outside that array's range throws ArrayIndexOutOfBoundsException here on the calling
            // thread, e.g. code 0 maps to the first declared constant.
            return ZegoCallbackHelpers.getCustomVideoProcessInputSurfaceTexture(ZegoExpressEngineInternalImpl.mCustomVideoProcessHandler, width, height, ZegoPublishChannel.values()[zegoPublishChannel]);
        }
        return null;
    }

    /**
     * Typical shape of the posted event methods below: check mUIHandler, post a Runnable, read the
     * current event handler inside run(), convert the int codes, and call the handler. All
     * parameters are final so the anonymous Runnable can capture them.
     */
    public static void onRoomStateChanged(final String roomID, final int reason, final int errorCode, final String extendedData) {
        // Without a UI handler there is no thread to deliver on, so the event is discarded;
        // nothing is buffered for later delivery.
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        // The event handler is read when the Runnable runs, not when it is posted, so a handler
        // replaced or cleared between posting and running decides whether and where this event
        // goes.
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.info("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    // The conditional produces the same string in both branches, and calling
                    // isEmpty() means extendedData must be non-null. getJsonObject then turns text
                    // that is not a JSON object into an empty JSONObject rather than throwing. The
                    // reason code is an ordinal into ZegoRoomStateChangedReason.values().
                    eventHandler.onRoomStateChanged(roomID, ZegoRoomStateChangedReason.values()[reason], errorCode, getJsonObject(extendedData.isEmpty() ? "" : extendedData));
                }
            }
        });
    }

    /**
     * Same delivery path as onRoomStateChanged but reports a ZegoRoomState, taken by ordinal from
     * state, and passes extendedData straight to getJsonObject without the isEmpty check.
     */
    public static void onRoomStateUpdate(final String roomID, final int state, final int errCode, final String extendedData) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onRoomStateUpdate(roomID, ZegoRoomState.values()[state], errCode, getJsonObject(extendedData));
                }
                TraceLog.info("");
            }
        });
    }

    /**
     * The user count is forwarded unchanged; only the delivery thread changes.
     */
    public static void onRoomOnlineUserCountUpdate(final String roomID, final int count) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.warn("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onRoomOnlineUserCountUpdate(roomID, count);
                }
                TraceLog.warn("");
            }
        });
    }

    /**
     * Forwards the remaining token lifetime in seconds exactly as received; no rounding or
     * validation is applied before the handler sees it.
     */
    public static void onRoomTokenWillExpire(final String roomID, final int remainTimeInSecond) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.info("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onRoomTokenWillExpire(roomID, remainTimeInSecond);
                }
                TraceLog.info("");
            }
        });
    }

    /**
     * Converts the user array into an ArrayList before the UI-handler check, so the Runnable
     * captures a List the handler can consume; the list holds the same ZegoUser references as the
     * array, not copies of the users.
     */
    public static void onRoomUserUpdate(final String roomID, final int updateType, final ZegoUser[] userList) {
        ArrayList<ZegoUser> userArrayList = new ArrayList<>();
        // Reading userList.length requires a non-null array; an empty array yields an empty list
        // that is still delivered.
        for(int i = 0; i < userList.length; ++i) {
            userArrayList.add(userList[i]);
        }

        // The conversion above has already been done when this returns, so with no UI handler the
        // list is built and then discarded.
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.info("");
                TraceLog.info("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    // updateType is used as an ordinal into ZegoUpdateType.values(), e.g. 0 is the
                    // first declared constant and 1 the second.
                    eventHandler.onRoomUserUpdate(roomID, ZegoUpdateType.values()[updateType], userArrayList);
                }
            }
        });
    }

    /**
     * Builds the stream list the same way as onRoomUserUpdate and also parses extendedData through
     * getJsonObject; extendedData is not declared final but is captured because it is never
     * reassigned.
     */
    public static void onRoomStreamUpdate(final String roomID, final int updateType, final ZegoStream[] streamInfoList, String extendedData) {
        ArrayList<ZegoStream> streamArrayList = new ArrayList<>();
        for(int i = 0; i < streamInfoList.length; ++i) {
            streamArrayList.add(streamInfoList[i]);
        }
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.warn("");
                TraceLog.warn("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onRoomStreamUpdate(roomID, ZegoUpdateType.values()[updateType], streamArrayList, getJsonObject(extendedData));
                }
            }
        });
    }

    /**
     * Forwards stream extra-info changes as a list of ZegoStream; no update type or extended data
     * accompanies this event.
     */
    public static void onRoomStreamExtraInfoUpdate(final String roomID, final ZegoStream[] streamInfoList) {
        ArrayList<ZegoStream> streamArrayList = new ArrayList<>();
        for(int i = 0; i < streamInfoList.length; ++i) {
            streamArrayList.add(streamInfoList[i]);
        }
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onRoomStreamExtraInfoUpdate(roomID, streamArrayList);
                }
                TraceLog.debug("");
                TraceLog.warn("");
            }
        });
    }

    // Only traces; no callback is delivered for this event.
    public static void onStreamExtraInfoUpdate(final ZegoStream[] streamInfoList, final int seq, final String roomID) {
        // With no UI handler only a trace on the calling thread happens before returning.
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            TraceLog.debug("");
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.info("");
                synchronized (ZegoExpressEngineInternalImpl.class) {
                }
                TraceLog.info("");
            }
        });
        // This trace runs on the calling thread right after post returns, independent of when the
        // posted Runnable executes.
        TraceLog.debug("");
    }

    /**
     * Converts the relay CDN info array into a list before posting; a null array throws on length,
     * an empty one delivers an empty list.
     */
    public static void onPublisherRelayCDNStateUpdate(final String streamID, final ZegoStreamRelayCDNInfo[] streamRelayCDNInfoList) {
        ArrayList<ZegoStreamRelayCDNInfo> streamRelayCDNInfoArrayList = new ArrayList<>();
        for(int i = 0; i < streamRelayCDNInfoList.length; ++i) {
            streamRelayCDNInfoArrayList.add(streamRelayCDNInfoList[i]);
        }
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onPublisherRelayCDNStateUpdate(streamID, streamRelayCDNInfoArrayList);
                }
                TraceLog.warn("");
                TraceLog.verbose("");
            }
        });
    }

    /**
     * Delivered through ZegoCallbackHelpers instead of a direct interface call; width and height
     * pass through unchanged and channel is mapped by ordinal to ZegoPublishChannel.
     */
    public static void onPublisherVideoSizeChanged(final int width, final int height, final int channel) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    ZegoCallbackHelpers.callOnPublisherVideoSizeChangedMethod(eventHandler, width, height, ZegoPublishChannel.values()[channel]);
                }
                TraceLog.verbose("");
            }
        });
    }

    /**
     * Reports the first rendered local preview frame for a channel via ZegoCallbackHelpers; the
     * channel code is an ordinal, so it must lie within ZegoPublishChannel.values().
     */
    public static void onPublisherRenderVideoFirstFrame(final int channel) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.debug("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    ZegoCallbackHelpers.callOnPublisherRenderVideoFirstFrameMethod(eventHandler, ZegoPublishChannel.values()[channel]);
                }
                TraceLog.debug("");
            }
        });
    }

    /**
     * Both codec codes and the channel are ordinals, so each must be in range of its enum; the
     * conversion happens inside run(), so an out-of-range code throws on the UI thread, not in the
     * caller.
     */
    public static void onPublisherVideoEncoderChanged(final int fromCodecID, final int toCodecID, final int channel) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    ZegoCallbackHelpers.callOnPublisherVideoEncoderChangedMethod(eventHandler, ZegoVideoCodecID.values()[fromCodecID], ZegoVideoCodecID.values()[toCodecID], ZegoPublishChannel.values()[channel]);
                }
                TraceLog.warn("");
                TraceLog.debug("");
            }
        });
    }

    /**
     * State is an ordinal into ZegoPublisherState.values(); err is passed as a plain int and
     * extendedData is parsed to JSON, falling back to an empty object if it is not valid.
     */
    public static void onPublisherStateUpdate(final String streamID, final int state, final int err, final String extendedData) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.warn("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onPublisherStateUpdate(streamID, ZegoPublisherState.values()[state], err, getJsonObject(extendedData));
                }
            }
        });
    }

    /**
     * The quality object is delivered as the same reference the caller supplied; nothing is copied
     * or adjusted here.
     */
    public static void onPublisherQualityUpdate(final String streamID, final ZegoPublishStreamQuality quality) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.verbose("");
                TraceLog.verbose("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onPublisherQualityUpdate(streamID, quality);
                }
            }
        });
    }

    public static void onPublisherMediaEvent(int event, int channel, String streamID) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.warn("");
                TraceLog.debug("");
            }
        });
    }

    /**
     * Stream events use ZegoStreamEvent.getZegoStreamEvent for the conversion rather than
     * values()[...], so the int is mapped by that lookup method instead of by declaration order.
     */
    public static void onPublisherStreamEvent(final int streamEvent, final String streamID, final String extraInfo) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onPublisherStreamEvent(ZegoStreamEvent.getZegoStreamEvent(streamEvent), streamID, extraInfo);
                }
                TraceLog.verbose("");
            }
        });
    }

    /**
     * The sound-level map keyed by Integer is handed to the handler as the same HashMap instance,
     * not copied, so it is shared between the caller and the handler.
     */
    public static void onMixerSoundLevelUpdate(HashMap<Integer, Float> soundLevelHashMap) {

        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onMixerSoundLevelUpdate(soundLevelHashMap);
                }
                TraceLog.verbose("");
                TraceLog.info("");
            }
        });
    }

    /**
     * Mirrors onPublisherStateUpdate for playback: state is an ordinal into
     * ZegoPlayerState.values() and extendedData is parsed with the empty-object fallback.
     */
    public static void onPlayerStateUpdate(final String streamID, final int state, final int err, final String extendedData) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.debug("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onPlayerStateUpdate(streamID, ZegoPlayerState.values()[state], err, getJsonObject(extendedData));
                }
                TraceLog.debug("");
            }
        });
    }

    /**
     * Forwards the playback quality object for one stream as received; the same reference reaches
     * the handler.
     */
    public static void onPlayerQualityUpdate(final String streamID, final ZegoPlayStreamQuality quality) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.verbose("");

                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onPlayerQualityUpdate(streamID, quality);
                }
                TraceLog.verbose("");
            }
        });
    }

    /**
     * The media event code is an ordinal into ZegoPlayerMediaEvent.values(), converted on the UI
     * thread.
     */
    public static void onPlayerMediaEvent(final String streamID, final int event) {

        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onPlayerMediaEvent(streamID, ZegoPlayerMediaEvent.values()[event]);
                }
                TraceLog.warn("");
                TraceLog.verbose("");
            }
        });
    }

    /**
     * Notifies that the first audio frame of a stream arrived; only the stream ID is forwarded.
     */
    public static void onPlayerRecvAudioFirstFrame(final String streamID) {

        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.debug("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onPlayerRecvAudioFirstFrame(streamID);
                }
            }
        });
    }

    /**
     * Traces on the calling thread in both outcomes: before returning when there is no UI handler,
     * and after posting otherwise; delivery itself goes through ZegoCallbackHelpers.
     */
    public static void onPlayerRecvVideoFirstFrame(final String streamID) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            TraceLog.debug("");
            TraceLog.info("");
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.verbose("");
                TraceLog.info("");

                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    ZegoCallbackHelpers.callOnPlayerRecvVideoFirstFrameMethod(eventHandler, streamID);
                }
            }
        });
        TraceLog.debug("");
        TraceLog.info("");
    }

    /**
     * Reports the first rendered frame of a played stream through ZegoCallbackHelpers; only the
     * stream ID is carried.
     */
    public static void onPlayerRenderVideoFirstFrame(final String streamID) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.warn("");
                TraceLog.debug("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    ZegoCallbackHelpers.callOnPlayerRenderVideoFirstFrameMethod(eventHandler, streamID);
                }
            }
        });
    }

    /**
     * Like onPlayerRenderVideoFirstFrame but routed to the camera-specific helper method.
     */
    public static void onPlayerRenderCameraVideoFirstFrame(final String streamID) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.info("");
                TraceLog.info("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    ZegoCallbackHelpers.callOnPlayerRenderCameraVideoFirstFrameMethod(eventHandler, streamID);
                }
            }
        });
    }

    /**
     * Forwards new playback dimensions through ZegoCallbackHelpers, with width and height
     * unchanged.
     */
    public static void onPlayerVideoSizeChanged(final String streamID, final int width, final int height) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.debug("");
                TraceLog.info("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    ZegoCallbackHelpers.callOnPlayerVideoSizeChangedMethod(eventHandler, streamID, width, height);
                }
            }
        });
    }

    /**
     * Delivers SEI twice: once posted to the UI thread through onPlayerRecvSEI, and once
     * immediately on the calling thread through onPlayerSyncRecvSEI. Both receive the same byte[]
     * instance, so changes made by one handler are visible to the other.
     */
    public static void onPlayerRecvSEI(final String streamID, final byte[] data, final int dataLen) {

        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.verbose("");
                TraceLog.debug("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onPlayerRecvSEI(streamID, data);
                }
            }
        });
        // synchronous delivery on the calling thread
        IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
        // This synchronous delivery is reached only when mUIHandler is non-null, because the early
        // return above also skips it.
        if(eventHandler != null) {
            eventHandler.onPlayerSyncRecvSEI(streamID, data);
        }
    }

    /**
     * Fully synchronous: it runs on the calling thread and does not depend on mUIHandler, so it
     * still delivers when the posted event methods would drop their events.
     */
    public static void onPlayerRecvAudioSideInfo(final String streamID, final byte[] data, final int dataLen) {
        IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
        if(eventHandler != null) {
            eventHandler.onPlayerRecvAudioSideInfo(streamID, data);
        }
    }

    /**
     * Converts the codec code by ordinal into ZegoVideoCodecID before calling the helper, which
     * also receives the stream ID.
     */
    public static void onPlayerLowFpsWarning(final int codecID, final String streamID) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.warn("");
                TraceLog.warn("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    ZegoCallbackHelpers.callOnPlayerLowFpsWarningMethod(eventHandler, ZegoVideoCodecID.values()[codecID], streamID);
                }
            }
        });
    }

    /**
     * Player-side counterpart of onPublisherStreamEvent, using the same getZegoStreamEvent lookup.
     */
    public static void onPlayerStreamEvent(final int streamEvent, final String streamID, final String extraInfo) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onPlayerStreamEvent(ZegoStreamEvent.getZegoStreamEvent(streamEvent), streamID, extraInfo);
                }
                TraceLog.warn("");
                TraceLog.warn("");
            }
        });
    }

    /**
     * The remote camera state is an ordinal into ZegoRemoteDeviceState.values() and is delivered
     * through ZegoCallbackHelpers.
     */
    public static void onRemoteCameraStateUpdate(final String streamID, final int state) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.warn("");
                TraceLog.debug("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    ZegoCallbackHelpers.callOnRemoteCameraStateUpdateMethod(eventHandler, streamID, ZegoRemoteDeviceState.values()[state]);
                }
            }
        });
    }

    /**
     * Delivered to the handler method onRemoteMicStateUpdate; the state uses the same
     * ZegoRemoteDeviceState ordinal mapping as the camera and speaker events.
     */
    public static void onRemoteMICStateUpdate(final String streamID, final int state) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.debug("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onRemoteMicStateUpdate(streamID, ZegoRemoteDeviceState.values()[state]);
                }
                TraceLog.debug("");
            }
        });
    }

    /**
     * Same conversion as the camera and microphone events, delivered directly to
     * onRemoteSpeakerStateUpdate.
     */
    public static void onRemoteSpeakerStateUpdate(final String streamID, final int state) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.verbose("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onRemoteSpeakerStateUpdate(streamID, ZegoRemoteDeviceState.values()[state]);
                }
            }
        });
    }

    /**
     * Uses the getZegoSuperResolutionState lookup for state and passes errorCode unchanged.
     */
    public static void onPlayerVideoSuperResolutionUpdate(final String streamID, final int state, final int errorCode) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onPlayerVideoSuperResolutionUpdate(streamID, ZegoSuperResolutionState.getZegoSuperResolutionState(state), errorCode);
                }
                TraceLog.verbose("");
                TraceLog.verbose("");
            }
        });
    }

    /**
     * Completes a one-shot login request: the callback registered under seq in
     * sRoomLoginResultHandler is found, invoked and removed. If no callback is registered for seq,
     * nothing is delivered but the removal still runs.
     */
    public static void onRoomLoginResult(final int seq, final int errCode, final String extendedData) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.info("");
                TraceLog.debug("");

                // Lookup, invocation and removal all happen while holding the
                // ZegoExpressEngineInternalImpl class monitor, so other code synchronizing on that
                // monitor cannot change the map in between; the user callback also runs while the
                // monitor is held.
                synchronized (ZegoExpressEngineInternalImpl.class) {
                    IZegoRoomLoginCallback roomLoginResultHandler = ZegoExpressEngineInternalImpl.sRoomLoginResultHandler.get(seq);
                    if(roomLoginResultHandler != null) {
                        roomLoginResultHandler.onRoomLoginResult(errCode, getJsonObject(extendedData.isEmpty() ? "" : extendedData));
                    }
                    // Removing after the call keeps the map from growing with finished requests; a
                    // second result for the same seq then finds nothing.
                    ZegoExpressEngineInternalImpl.sRoomLoginResultHandler.remove(seq);
                }
            }
        });
    }

    /**
     * Looks up the set-room-extra-info callback by seq and reports only errCode to it; the entry
     * is removed whether or not a callback was found.
     */
    public static void onRoomSetRoomExtraInfoResult(final String roomID, final String key, final int errCode, final int seq) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.verbose("");
                synchronized (ZegoExpressEngineInternalImpl.class) {
                    IZegoRoomSetRoomExtraInfoCallback handler = ZegoExpressEngineInternalImpl.sRoomSetExtraInfoHandler.get(seq);
                    if(handler != null) {
                        handler.onRoomSetRoomExtraInfoResult(errCode);
                    }
                    ZegoExpressEngineInternalImpl.sRoomSetExtraInfoHandler.remove(seq);

                }
            }
        });
    }

    /**
     * Same one-shot pattern as onRoomLoginResult, using sRoomLogoutResultHandler and parsing
     * extendedData for the callback.
     */
    public static void onRoomLogoutResult(final int seq, final int errCode, final String extendedData) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.warn("");
                synchronized (ZegoExpressEngineInternalImpl.class) {
                    IZegoRoomLogoutCallback roomLogoutResultHandler = ZegoExpressEngineInternalImpl.sRoomLogoutResultHandler.get(seq);
                    if(roomLogoutResultHandler != null) {
                        roomLogoutResultHandler.onRoomLogoutResult(errCode, getJsonObject(extendedData.isEmpty() ? "" : extendedData));
                    }
                    ZegoExpressEngineInternalImpl.sRoomLogoutResultHandler.remove(seq);

                }
            }
        });
    }

    /**
     * Here the entry is removed only after a callback was found and invoked; for an unknown seq
     * the map is left untouched.
     */
    public static void onPublisherUpdateCdnUrlResult(final String requestID, final int err, final int seq) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.verbose("");
                IZegoPublisherUpdateCdnUrlCallback callback = ZegoExpressEngineInternalImpl.sPublisherUpdateCDNURLHandler.get(seq);
                if(callback != null){
                    callback.onPublisherUpdateCdnUrlResult(err);
                    ZegoExpressEngineInternalImpl.sPublisherUpdateCDNURLHandler.remove(seq);
                }
            }
        });
    }

    /**
     * Looks up the stream-extra-info callback by seq, calls onPublisherSetStreamExtraInfoResult
     * with err, and removes that entry afterwards.
     */
    public static void onPublisherUpdateStreamExtraInfoResult(final int err, final int seq) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoPublisherSetStreamExtraInfoCallback callback = ZegoExpressEngineInternalImpl.sPublisherUpdateStreamExtraInfoHandler.get(seq);
                if(callback != null){
                    callback.onPublisherSetStreamExtraInfoResult(err);
                    ZegoExpressEngineInternalImpl.sPublisherUpdateStreamExtraInfoHandler.remove(seq);
                }
                TraceLog.info("");
            }
        });
    }

    /**
     * Snapshot callbacks are keyed by the channel code rather than a sequence number, so the
     * result goes to whatever callback is stored for that channel when the Runnable runs.
     */
    public static void onPublisherTakeSnapshotResult(final int channel, final int err, final Bitmap bitmap) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.debug("");
                IZegoPublisherTakeSnapshotCallback callback = ZegoExpressEngineInternalImpl.sPublisherTakeSnapshotResultHandler.get(channel);
                if(callback != null){
                    callback.onPublisherTakeSnapshotResult(err, bitmap);
                    ZegoExpressEngineInternalImpl.sPublisherTakeSnapshotResultHandler.remove(channel);
                }
            }
        });
    }

    /**
     * Player snapshot callbacks are keyed by stream ID; the Bitmap reference is handed over as
     * received.
     */
    public static void onPlayerTakeSnapshotResult(final String streamId, final int err, final Bitmap bitmap) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.verbose("");
                TraceLog.debug("");
                IZegoPlayerTakeSnapshotCallback callback = ZegoExpressEngineInternalImpl.sPlayerTakeSnapshotResultHandler.get(streamId);
                if(callback != null){
                    callback.onPlayerTakeSnapshotResult(err, bitmap);
                    ZegoExpressEngineInternalImpl.sPlayerTakeSnapshotResultHandler.remove(streamId);
                }
            }
        });
    }

    /**
     * The route code is an ordinal into ZegoAudioRoute.values().
     */
    public static void onAudioRouteChange(final int audioRouteValue) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.debug("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null){
                    eventHandler.onAudioRouteChange(ZegoAudioRoute.values()[audioRouteValue]);
                }
            }
        });
    }

    /**
     * Both codes go through their getZego... lookup methods rather than ordinals before reaching
     * the handler.
     */
    public static void onAudioVADStateUpdate(final int monitorType, final int voiceActivityType) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.verbose("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null){
                    eventHandler.onAudioVADStateUpdate(ZegoAudioVADStableStateMonitorType.getZegoAudioVADStableStateMonitorType(monitorType), ZegoAudioVADType.getZegoAudioVADType(voiceActivityType));
                }
            }
        });
    }

    /**
     * Stops custom capture only if a capture handler exists and isCustomVideoCapturing is set,
     * then clears the flag, so a repeated will-stop event does not call onStop a second time.
     */
    public static void onCustomVideoCaptureWillStop(final int channel) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.info("");
                TraceLog.info("");
                if(ZegoExpressEngineInternalImpl.mCustomVideoCaptureHandler != null && ZegoExpressEngineInternalImpl.isCustomVideoCapturing) {
                    // The channel is mapped by ordinal here, while the start path uses
                    // getZegoPublishChannel; both conversions must agree for a given code.
                    ZegoCallbackHelpers.callCustomVideoCaptureOnStopMethod(ZegoExpressEngineInternalImpl.mCustomVideoCaptureHandler, ZegoPublishChannel.values()[channel]);
                    ZegoExpressEngineInternalImpl.isCustomVideoCapturing = false;
                }
            }
        });
    }

    /**
     * Calls onStart for the channel through ZegoCallbackHelpers and then marks capture as active,
     * which is what later allows onCustomVideoCaptureWillStop to deliver onStop.
     */
    public static void onCustomVideoCaptureWillStart(final int channel) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.verbose("");
                if(ZegoExpressEngineInternalImpl.mCustomVideoCaptureHandler != null) {
                    ZegoCallbackHelpers.callCustomVideoCaptureOnStartMethod(ZegoExpressEngineInternalImpl.mCustomVideoCaptureHandler, ZegoPublishChannel.getZegoPublishChannel(channel));
                    ZegoExpressEngineInternalImpl.isCustomVideoCapturing = true;
                }

                TraceLog.verbose("");
            }
        });
    }

    /**
     * Runs synchronously on the calling thread, unlike the capture start and stop events, and does
     * nothing when no process handler is set.
     */
    public static void onCustomVideoProcessStart(final int channel) {
        if(ZegoExpressEngineInternalImpl.mCustomVideoProcessHandler != null) {
            ZegoCallbackHelpers.callCustomVideoProcessOnStartMethod(ZegoExpressEngineInternalImpl.mCustomVideoProcessHandler, ZegoPublishChannel.getZegoPublishChannel(channel));
        }
    }

    /**
     * Synchronous counterpart of onCustomVideoProcessStart; the channel is mapped with
     * getZegoPublishChannel.
     */
    public static void onCustomVideoProcessStop(final int channel) {
        if(ZegoExpressEngineInternalImpl.mCustomVideoProcessHandler != null) {
            ZegoCallbackHelpers.callCustomVideoProcessOnStopMethod(ZegoExpressEngineInternalImpl.mCustomVideoProcessHandler, ZegoPublishChannel.getZegoPublishChannel(channel));
        }
    }

    /**
     * Synchronously asks the mixing handler for up to dataLength of audio and returns its
     * ZegoAudioMixingData to the caller; returns null when no mixing handler is registered.
     */
    public static ZegoAudioMixingData onAudioMixingCopyData(final int dataLength) {
        if(ZegoExpressEngineInternalImpl.iZegoAudioMixingHandler != null) {
            return ZegoExpressEngineInternalImpl.iZegoAudioMixingHandler.onAudioMixingCopyData(dataLength);
        }
        return null;
    }

    /**
     * State is an ordinal into ZegoObjectSegmentationState.values(), channel is converted with
     * getZegoPublishChannel, and errorCode is passed unchanged.
     */
    public static void onVideoObjectSegmentationStateChanged(int state, int channel, int errorCode) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onVideoObjectSegmentationStateChanged(ZegoObjectSegmentationState.values()[state], ZegoPublishChannel.getZegoPublishChannel(channel), errorCode);
                }
                TraceLog.info("");
            }
        });
    }

    /**
     * Unlike the other posted events, this one is not dropped when mUIHandler is null: it falls
     * back to a Handler on the main looper, so API-call results still reach apiCalledEventHandler.
     */
    public static void onApiCalledResult(final int errorCode, final String funcName, final String info) {
        Handler handler = ZegoExpressEngineInternalImpl.mUIHandler;
        if(handler == null) {
            // A new main-looper Handler is created for each such call; it is not stored, so
            // mUIHandler stays null.
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                IZegoApiCalledEventHandler apiCalledEventHandler = ZegoExpressEngineInternalImpl.apiCalledEventHandler;
                if(apiCalledEventHandler != null) {
                    apiCalledEventHandler.onApiCalledResult(errorCode, funcName, info);
                }
                TraceLog.warn("");
                TraceLog.warn("");
            }
        });
    }

    /**
     * Completes a custom-command send by seq; the entry is removed after the lookup whether or not
     * a callback existed, and roomID is not needed for the lookup.
     */
    public static void onIMSendCustomCommandResult(String roomID, final int errorCode, final int seq) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.info("");
                IZegoIMSendCustomCommandCallback callback = ZegoExpressEngineInternalImpl.sIMSendCustomCommandHandler.get(seq);
                if(callback != null){
                    callback.onIMSendCustomCommandResult(errorCode);
                }

                ZegoExpressEngineInternalImpl.sIMSendCustomCommandHandler.remove(seq);
            }
        });
    }

    /**
     * Forwards the sender ZegoUser and command text as received.
     */
    public static void onIMRecvCustomCommand(final String roomID, final ZegoUser fromUser, final String command) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null){
                    eventHandler.onIMRecvCustomCommand(roomID, fromUser, command);
                }
                TraceLog.debug("");
            }
        });
    }

    /**
     * Delivers the send result with broadcastMessageID, performing lookup, call and removal under
     * the class monitor like the login result path.
     */
    public static void onIMSendBroadcastMessageResult(String roomID, final int errorCode, int seq, final long broadcastMessageID) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.info("");
                synchronized (ZegoExpressEngineInternalImpl.class) {
                    IZegoIMSendBroadcastMessageCallback callback = ZegoExpressEngineInternalImpl.sIMSendBroadcastMessageHandler.get(seq);
                    if(callback != null) {
                        callback.onIMSendBroadcastMessageResult(errorCode, broadcastMessageID);
                    }
                    ZegoExpressEngineInternalImpl.sIMSendBroadcastMessageHandler.remove(seq);
                }
            }
        });
    }

    /**
     * Builds the broadcast message list before posting, the same way as onRoomUserUpdate.
     */
    public static void onIMRecvBroadcastMessage(final String roomID, final ZegoBroadcastMessageInfo[] messageList) {
        ArrayList<ZegoBroadcastMessageInfo> messageArrayList = new ArrayList<>();
        for(int i = 0; i < messageList.length; ++i) {
            messageArrayList.add(messageList[i]);
        }
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null){
                    eventHandler.onIMRecvBroadcastMessage(roomID, messageArrayList);
                }
                TraceLog.debug("");
            }
        });
    }

    /**
     * Barrage results carry a String messageID; the seq entry is removed after the lookup
     * regardless of whether a callback was found.
     */
    public static void onIMSendBarrageMessageResult(final int seq, final int errorCode, final String messageID) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.debug("");
                TraceLog.verbose("");
                IZegoIMSendBarrageMessageCallback callback = ZegoExpressEngineInternalImpl.sIMSendBarrageMessageHandler.get(seq);
                if(callback != null) {
                    callback.onIMSendBarrageMessageResult(errorCode, messageID);
                }
                ZegoExpressEngineInternalImpl.sIMSendBarrageMessageHandler.remove(seq);
            }
        });

    }

    /**
     * Arrays.asList plus addAll gives the same ArrayList the index loops elsewhere build; a null
     * array throws before the UI-handler check.
     */
    public static void onIMRecvBarrageMessage(final String roomID, final ZegoBarrageMessageInfo[] messageList) {
        ArrayList<ZegoBarrageMessageInfo> messageArrayList = new ArrayList<>();
        messageArrayList.addAll(Arrays.asList(messageList));
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.warn("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null){
                    eventHandler.onIMRecvBarrageMessage(roomID, messageArrayList);
                }
                TraceLog.warn("");
            }
        });
    }

    /**
     * Forwards the error code, function name and info text unchanged to onDebugError on the UI
     * thread.
     */
    public static void onDebugError(final int errorCode, final String funcName, final String info) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null){
                    eventHandler.onDebugError(errorCode, funcName, info);
                }
                TraceLog.warn("");
                TraceLog.verbose("");
            }
        });
    }

    /**
     * Passes the requested width, height, fps and bitrate to the custom capture handler, then sets
     * isCustomVideoCapturing, so a following will-stop event will call onStop even if no
     * will-start event came first.
     */
    public static void onEncodedDataTrafficControl(final int width, final int height, final int fps, final int bitrate, final int zegoPublishChannel) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.warn("");
                TraceLog.warn("");
                if(ZegoExpressEngineInternalImpl.mCustomVideoCaptureHandler != null) {
                    ZegoCallbackHelpers.callCustomVideoCaptureOnEncodedDataTrafficControlMethod(ZegoExpressEngineInternalImpl.mCustomVideoCaptureHandler, width, height, fps, bitrate, ZegoPublishChannel.getZegoPublishChannel(zegoPublishChannel));
                    ZegoExpressEngineInternalImpl.isCustomVideoCapturing = true;
                }
            }
        });
    }

    /**
     * Two ordinal conversions happen here, into ZegoDeviceExceptionType and ZegoDeviceType; both
     * codes must be in range.
     */
    public static void onLocalDeviceExceptionOccurred(final int exceptionType, final int deviceType, final String deviceID) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.info("");
                TraceLog.info("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null){
                    eventHandler.onLocalDeviceExceptionOccurred(ZegoDeviceExceptionType.values()[exceptionType], ZegoDeviceType.values()[deviceType], deviceID);
                }
            }
        });
    }

    /**
     * The mode code is an ordinal into ZegoNetworkMode.values().
     */
    public static void onNetworkModeChanged(final int networkMode) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.verbose("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null){
                    eventHandler.onNetworkModeChanged(ZegoNetworkMode.values()[networkMode]);
                }
                TraceLog.verbose("");
            }
        });
    }


    /**
     * Runs on the calling thread with no UI posting, and returns at once when no custom render
     * handler is set, before any conversion work.
     */
    public static void onCustomVideoRenderRemoteFrameData(ByteBuffer[] data, int[] dataLength, int[] strides, final int width, final int height, final int format, final String roomID) {
        if(ZegoExpressEngineInternalImpl.mCustomVideoRenderHandler == null) {
            return;
        }

        ZegoVideoFrameParam param = new ZegoVideoFrameParam();
        // Copies each stride into the param's own strides array, which must be at least as long as
        // strides; e.g. three strides for a three-plane frame fill indices 0 to 2.
        for(int i = 0; i < strides.length; ++i) {
            param.strides[i] = strides[i];
        }
        // format is an ordinal into ZegoVideoFrameFormat.values().
        param.format = ZegoVideoFrameFormat.values()[format];
        param.width = width;
        param.height = height;

        // The plane buffers and their lengths are passed through as the arrays received; only the
        // metadata is repackaged into param.
        ZegoCallbackHelpers.callCustomVideoRenderOnCustomVideoRenderRemoteFrameDataMethod(ZegoExpressEngineInternalImpl.mCustomVideoRenderHandler, data, dataLength, param, roomID);
    }

    /**
     * The traces at the top run even when no render handler is registered, because they come
     * before the null check.
     */
    public static void onRemoteVideoFrameEncodedData(ByteBuffer data, final int dataLength, final int format, final boolean isKeyFrame, final int width, final int height, ByteBuffer SEIData, final int SEIDataLength, long timestamp, final String roomID){

        TraceLog.debug("");
        TraceLog.info("");
        if(ZegoExpressEngineInternalImpl.mCustomVideoRenderHandler == null) {
            return;
        }

        ZegoVideoEncodedFrameParam param = new ZegoVideoEncodedFrameParam();
        param.isKeyFrame = isKeyFrame;
        // The encoded format uses the getZegoVideoEncodedFrameFormat lookup rather than an
        // ordinal.
        param.format = ZegoVideoEncodedFrameFormat.getZegoVideoEncodedFrameFormat(format);
        param.width = width;
        param.height = height;
        // The SEI buffer is stored by reference alongside its length; no copy is made.
        param.SEIData = SEIData;
        param.SEIDataLength = SEIDataLength;

        // The timestamp is passed as a separate argument rather than stored in param.
        ZegoCallbackHelpers.callCustomVideoRenderOnRemoteVideoFrameEncodedDataMethod(ZegoExpressEngineInternalImpl.mCustomVideoRenderHandler, data, dataLength, param, timestamp, roomID);
    }
    /**
     * Same param construction as onCustomVideoRenderRemoteFrameData, for locally captured frames,
     * followed by a synchronous handler call.
     */
    public static void onCustomVideoRenderCapturedFrameData(ByteBuffer[] data, int[] dataLength, int[] strides, final int width, final int height, final int format, final int flipMode, final int channel) {
        if(ZegoExpressEngineInternalImpl.mCustomVideoRenderHandler == null) {
            return;
        }

        ZegoVideoFrameParam param = new ZegoVideoFrameParam();
        for(int i = 0; i < strides.length; ++i) {
            param.strides[i] = strides[i];
        }
        param.format = ZegoVideoFrameFormat.values()[format];
        param.width = width;
        param.height = height;

        // flipMode and channel are ordinals into ZegoVideoFlipMode and ZegoPublishChannel
        // respectively.
        ZegoCallbackHelpers.callCustomVideoRenderOnCapturedVideoFrameRawDataMethod(ZegoExpressEngineInternalImpl.mCustomVideoRenderHandler, data, dataLength, param, ZegoVideoFlipMode.values()[flipMode], ZegoPublishChannel.values()[channel]);
    }

    /**
     * Runs synchronously and builds a fresh ZegoAudioFrameParam per call, mapping sample rate and
     * channel count through their lookup methods.
     */
    public static void onCapturedAudioData(ByteBuffer data, final int dataLength, final int sampleRate, final int audioChannel) {
        if(ZegoExpressEngineInternalImpl.iZegoAudioDataHandler != null) {
            ZegoAudioFrameParam param = new ZegoAudioFrameParam();
            param.sampleRate = ZegoAudioSampleRate.getZegoAudioSampleRate(sampleRate);
            param.channel = ZegoAudioChannel.getZegoAudioChannel(audioChannel);
            ZegoExpressEngineInternalImpl.iZegoAudioDataHandler.onCapturedAudioData(data, dataLength, param);
        }
    }

    /**
     * Identical conversion to onCapturedAudioData, routed to onPlaybackAudioData.
     */
    public static void onPlaybackAudioData(ByteBuffer data, final int dataLength, final int sampleRate, final int audioChannel) {
        if(ZegoExpressEngineInternalImpl.iZegoAudioDataHandler != null) {
            ZegoAudioFrameParam param = new ZegoAudioFrameParam();
            param.sampleRate = ZegoAudioSampleRate.getZegoAudioSampleRate(sampleRate);
            param.channel = ZegoAudioChannel.getZegoAudioChannel(audioChannel);
            ZegoExpressEngineInternalImpl.iZegoAudioDataHandler.onPlaybackAudioData(data, dataLength, param);
        }
    }

    /**
     * Identical conversion again, routed to onMixedAudioData.
     */
    public static void onMixedAudioData(ByteBuffer data, final int dataLength, final int sampleRate, final int audioChannel) {
        if(ZegoExpressEngineInternalImpl.iZegoAudioDataHandler != null) {
            ZegoAudioFrameParam param = new ZegoAudioFrameParam();
            param.sampleRate = ZegoAudioSampleRate.getZegoAudioSampleRate(sampleRate);
            param.channel = ZegoAudioChannel.getZegoAudioChannel(audioChannel);
            ZegoExpressEngineInternalImpl.iZegoAudioDataHandler.onMixedAudioData(data, dataLength, param);
        }
    }

    /**
     * Same frame-param construction, with the stream ID appended as the last handler argument.
     */
    public static void onPlayerAudioData(ByteBuffer data, final int dataLength, final String streamID, final int sampleRate, final int audioChannel) {
        if(ZegoExpressEngineInternalImpl.iZegoAudioDataHandler != null) {
            ZegoAudioFrameParam param = new ZegoAudioFrameParam();
            param.sampleRate = ZegoAudioSampleRate.getZegoAudioSampleRate(sampleRate);
            param.channel = ZegoAudioChannel.getZegoAudioChannel(audioChannel);
            ZegoExpressEngineInternalImpl.iZegoAudioDataHandler.onPlayerAudioData(data, dataLength, param, streamID);
        }
    }

    /**
     * Delivered to the handler method onPublisherCapturedAudioFirstFrame.
     */
    public static void onPublisherRecvAudioFirstFrame() {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.warn("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null){
                    eventHandler.onPublisherCapturedAudioFirstFrame();
                }
            }
        });
    }

    /**
     * Delivered through the helper for the captured-video first frame, with channel mapped by
     * ordinal.
     */
    public static void onPublisherRecvVideoFirstFrame(final int channel) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null){
                    ZegoCallbackHelpers.callOnPublisherCapturedVideoFirstFrameMethod(eventHandler, ZegoPublishChannel.values()[channel]);
                }
                TraceLog.info("");
                TraceLog.debug("");
            }
        });
    }

    /**
     * Synchronous; texture ID, size and timestamp go to the process handler through
     * ZegoCallbackHelpers, with channel mapped by ordinal.
     */
    public static void onCapturedUnprocessedTextureData(final int textureID, final int width, final int height, final long referenceTimeMillisecond, final int channel) {
        if(ZegoExpressEngineInternalImpl.mCustomVideoProcessHandler != null) {
            ZegoCallbackHelpers.onCapturedUnprocessedTextureData(ZegoExpressEngineInternalImpl.mCustomVideoProcessHandler, textureID, width, height, referenceTimeMillisecond, ZegoPublishChannel.values()[channel]);
        }
    }

    /**
     * Same as onMixerSoundLevelUpdate, except the map is keyed by String; it is also passed
     * without copying.
     */
    public static void onAutoMixerSoundLevelUpdate(HashMap<String, Float> autoMixerSoundLevelHashMap) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.debug("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null){
                    eventHandler.onAutoMixerSoundLevelUpdate(autoMixerSoundLevelHashMap);
                }
                TraceLog.debug("");
            }
        });
    }

    /**
     * The speed-test type is an ordinal into ZegoNetworkSpeedTestType.values(); the quality object
     * passes through.
     */
    public static void onNetworkSpeedTestQualityUpdate(final ZegoNetworkSpeedTestQuality networkQuality, final int type) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null){
                    eventHandler.onNetworkSpeedTestQualityUpdate(networkQuality, ZegoNetworkSpeedTestType.values()[type]);
                }
                TraceLog.debug("");
            }
        });
    }

    /**
     * Reports a speed-test error code with the same type conversion as the quality update.
     */
    public static void onNetworkSpeedTestError(final int code, final int type) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.warn("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null){
                    eventHandler.onNetworkSpeedTestError(code, ZegoNetworkSpeedTestType.values()[type]);
                }
            }
        });
    }

    /**
     * Delivered to the data-record handler rather than the main event handler; a new
     * ZegoDataRecordConfig is built on each event.
     */
    public static void onCapturedDataRecordStateUpdate(final int state, final int errorCode, final String filePath, final int type, final int channel) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.info("");
                IZegoDataRecordEventHandler dataRecordEventHandler = ZegoExpressEngineInternalImpl.iZegoDataRecordEventHandler;
                if(dataRecordEventHandler != null){
                    ZegoDataRecordConfig dataRecordConfig = new ZegoDataRecordConfig();
                    // Only filePath and recordType are filled in; any other config fields keep
                    // their default values.
                    dataRecordConfig.filePath = filePath;
                    dataRecordConfig.recordType = ZegoDataRecordType.getZegoDataRecordType(type);
                    dataRecordEventHandler.onCapturedDataRecordStateUpdate(ZegoDataRecordState.getZegoDataRecordState(state), errorCode, dataRecordConfig, ZegoPublishChannel.getZegoPublishChannel(channel));
                }
            }
        });
    }

    /**
     * Builds both a progress object and a config object for each event; duration and
     * currentFileSize are copied as received.
     */
    public static void onCapturedDataRecordProgressUpdate(final long duration, final long currentFileSize, final String filePath, final int type, final int channel) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.verbose("");
                IZegoDataRecordEventHandler dataRecordEventHandler = ZegoExpressEngineInternalImpl.iZegoDataRecordEventHandler;
                if(dataRecordEventHandler != null){
                    ZegoDataRecordProgress dataRecordProgress = new ZegoDataRecordProgress();
                    dataRecordProgress.currentFileSize = currentFileSize;
                    dataRecordProgress.duration = duration;
                    ZegoDataRecordConfig dataRecordConfig = new ZegoDataRecordConfig();
                    dataRecordConfig.filePath = filePath;
                    dataRecordConfig.recordType = ZegoDataRecordType.getZegoDataRecordType(type);
                    dataRecordEventHandler.onCapturedDataRecordProgressUpdate(dataRecordProgress, dataRecordConfig, ZegoPublishChannel.getZegoPublishChannel(channel));
                }
            }
        });
    }

    /**
     * Synchronous and not gated on mUIHandler. It invokes the destroy-completion callback once and
     * then clears the field, so a repeated notification finds null and does nothing.
     */
    public static void onEngineUninitUpdate(){
        IZegoDestroyCompletionCallback destoryCompletionCallback = ZegoExpressEngineInternalImpl.iZegoDestroyCompletionCallback;
        if(destoryCompletionCallback != null) {
            destoryCompletionCallback.onDestroyCompletion();
            // Clearing after the call means the callback registered for this destroy is used
            // exactly once.
            ZegoExpressEngineInternalImpl.iZegoDestroyCompletionCallback = null;
        }
    }

    /**
     * The state code goes through getZegoEngineState before it reaches the handler.
     */
    public static void onEngineStateUpdate(final int state) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if (eventHandler != null) {
                    eventHandler.onEngineStateUpdate(ZegoEngineState.getZegoEngineState(state));
                }
                TraceLog.warn("");
                TraceLog.warn("");
            }
        });

    }

    /**
     * Upstream and downstream qualities are converted independently with
     * getZegoStreamQualityLevel.
     */
    public static void onNetworkQuality(final String userID, final int upStreamQuality, final int downStreamQuality) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.warn("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if (eventHandler != null) {
                    eventHandler.onNetworkQuality(userID, ZegoStreamQualityLevel.getZegoStreamQualityLevel(upStreamQuality), ZegoStreamQualityLevel.getZegoStreamQualityLevel(downStreamQuality));
                }
                TraceLog.warn("");
            }
        });

    }

    /**
     * This event carries no data; the handler is only told that network time synchronization
     * happened.
     */
    public static void onNetworkTimeSynchronized() {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if (eventHandler != null) {
                    eventHandler.onNetworkTimeSynchronized();
                }
                TraceLog.info("");
                TraceLog.warn("");
            }
        });
    }

    /**
     * The content string is forwarded unchanged; nothing here parses it.
     */
    public static void onRecvExperimentalAPI(final String content) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.warn("");
                TraceLog.info("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if (eventHandler != null) {
                    eventHandler.onRecvExperimentalAPI(content);
                }
            }
        });
    }

    /**
     * Synchronous so the handler can process the buffer on the calling thread; the frame param
     * arrives already built and passes through.
     */
    public static void onProcessCapturedAudioData(final ByteBuffer data, final int dataLength, ZegoAudioFrameParam param, final double timestamp) {
        if(ZegoExpressEngineInternalImpl.iZegoCustomAudioProcessHandler != null) {
            ZegoExpressEngineInternalImpl.iZegoCustomAudioProcessHandler.onProcessCapturedAudioData(data, dataLength, param, timestamp);
        }
    }

    /**
     * Same synchronous pass-through as onProcessCapturedAudioData, for the headphone-monitor
     * stage.
     */
    public static void onProcessCapturedAudioDataAfterUsedHeadphoneMonitor(final ByteBuffer data, final int dataLength, ZegoAudioFrameParam param, final double timestamp) {
        if(ZegoExpressEngineInternalImpl.iZegoCustomAudioProcessHandler != null) {
            ZegoExpressEngineInternalImpl.iZegoCustomAudioProcessHandler.onProcessCapturedAudioDataAfterUsedHeadphoneMonitor(
                    data, dataLength, param, timestamp);
        }
    }

    /**
     * Synchronous pass-through for remote audio, with the stream ID inserted before the timestamp.
     */
    public static void onProcessRemoteAudioData(final ByteBuffer data, final int dataLength, ZegoAudioFrameParam param, String streamID, final double timestamp) {
        if(ZegoExpressEngineInternalImpl.iZegoCustomAudioProcessHandler != null) {
            ZegoExpressEngineInternalImpl.iZegoCustomAudioProcessHandler.onProcessRemoteAudioData(data, dataLength, param,
                    streamID, timestamp);
        }
    }

    /**
     * Synchronous pass-through for aligned auxiliary audio; no timestamp is carried.
     */
    public static void onAlignedAudioAuxData(final ByteBuffer data, final int dataLength, ZegoAudioFrameParam param) {
        if(ZegoExpressEngineInternalImpl.iZegoCustomAudioProcessHandler != null) {
            ZegoExpressEngineInternalImpl.iZegoCustomAudioProcessHandler.onAlignedAudioAuxData(data, dataLength, param);
        }
    }

    /**
     * A single float level for local capture, forwarded unchanged on the UI thread.
     */
    public static void onCapturedSoundLevelUpdate(final float soundLevel) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.warn("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if (eventHandler != null) {
                    eventHandler.onCapturedSoundLevelUpdate(soundLevel);
                }
            }
        });
    }

    /**
     * Richer form of onCapturedSoundLevelUpdate that carries a ZegoSoundLevelInfo object.
     */
    public static void onCapturedSoundLevelInfoUpdate(final ZegoSoundLevelInfo soundLevelInfo) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.warn("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if (eventHandler != null) {
                    eventHandler.onCapturedSoundLevelInfoUpdate(soundLevelInfo);
                }
            }
        });
    }

    /**
     * Converts the extra-info array into a list before the UI-handler check, like the other array
     * events.
     */
    public static void onRoomExtraInfoUpdate(final String roomID, final ZegoRoomExtraInfo[] roomExtraInfoList) {
        ArrayList<ZegoRoomExtraInfo> roomExtraInfoArrayList = new ArrayList<>();
        for(int i = 0; i < roomExtraInfoList.length; ++i) {
            roomExtraInfoArrayList.add(roomExtraInfoList[i]);
        }
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.debug("");
                TraceLog.warn("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onRoomExtraInfoUpdate(roomID, roomExtraInfoArrayList);
                }
            }
        });
    }

    /**
     * Note the argument order: the native side passes the list first, and the handler receives
     * taskID first.
     */
    public static void onMixerRelayCDNStateUpdate(final ZegoStreamRelayCDNInfo[] streamRelayCDNInfoList, final String taskID) {
        ArrayList<ZegoStreamRelayCDNInfo> streamRelayCDNInfoArrayList = new ArrayList<>();
        for(int i = 0; i < streamRelayCDNInfoList.length; ++i) {
            streamRelayCDNInfoArrayList.add(streamRelayCDNInfoList[i]);
        }
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if(eventHandler != null) {
                    eventHandler.onMixerRelayCDNStateUpdate(taskID, streamRelayCDNInfoArrayList);
                }
                TraceLog.debug("");
                TraceLog.verbose("");
            }
        });

    }

    /**
     * Forwards the performance status object as received.
     */
    public static void onPerformanceStatusUpdate(final ZegoPerformanceStatus status) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.info("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if (eventHandler != null) {
                    eventHandler.onPerformanceStatusUpdate(status);
                }
            }
        });

    }

    /**
     * Delivered to the handler method onCapturedAudioSpectrumUpdate; the float array is shared,
     * not copied.
     */
    public static void onCapturedFrequencySpectrumUpdate(final float[] audioSpectrum) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.debug("");
                TraceLog.verbose("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if (eventHandler != null) {
                    eventHandler.onCapturedAudioSpectrumUpdate(audioSpectrum);
                }
            }
        });
    }

    /**
     * Delivered to onRemoteAudioSpectrumUpdate; the per-stream map is passed as the same instance.
     */
    public static void onPlayerFrequencySpectrumUpdate(final HashMap<String, float[]> audioSpectrumHashMap) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.info("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if (eventHandler != null) {
                    eventHandler.onRemoteAudioSpectrumUpdate(audioSpectrumHashMap);
                }
                TraceLog.info("");
            }
        });
    }

    /**
     * Delivered to onRemoteSoundLevelUpdate with the same map instance.
     */
    public static void onPlayerSoundLevelUpdate(final HashMap<String, Float> soundLevelHashMap) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.warn("");
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if (eventHandler != null) {
                    eventHandler.onRemoteSoundLevelUpdate(soundLevelHashMap);
                }
                TraceLog.warn("");
            }
        });
    }

    /**
     * Delivered to onRemoteSoundLevelInfoUpdate; the map values are ZegoSoundLevelInfo objects.
     */
    public static void onPlayerSoundLevelInfoUpdate(final HashMap<String, ZegoSoundLevelInfo> soundLevelInfoHashMap) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler eventHandler = ZegoExpressEngineInternalImpl.eventHandler;
                if (eventHandler != null) {
                    eventHandler.onRemoteSoundLevelInfoUpdate(soundLevelInfoHashMap);
                }
                TraceLog.verbose("");
                TraceLog.info("");
            }
        });
    }

    /**
     * Looks up the connectivity-test callback by seq and removes it only after a callback was
     * found and called.
     */
    public static void onTestNetworkConnectivityCallback(int seq, final int errorCode, final ZegoTestNetworkConnectivityResult result) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.info("");
                IZegoTestNetworkConnectivityCallback testNetworkConnectivityCallback = ZegoExpressEngineInternalImpl.sTestNetworkConnectivityHandler.get(seq);
                if(testNetworkConnectivityCallback != null){
                    testNetworkConnectivityCallback.onTestNetworkConnectivityCallback(errorCode, result);
                    ZegoExpressEngineInternalImpl.sTestNetworkConnectivityHandler.remove(seq);
                }
                TraceLog.info("");
            }
        });
    }

    /**
     * Same one-shot lookup for network probes, with the result object passed unchanged.
     */
    public static void onNetworkProbeResultCallback(int seq, int errorCode, ZegoNetworkProbeResult result) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoNetworkProbeResultCallback callback = ZegoExpressEngineInternalImpl.sNetworkProbeResultHandler.get(seq);
                if(callback != null) {
                    callback.onNetworkProbeResult(errorCode, result);
                    ZegoExpressEngineInternalImpl.sNetworkProbeResultHandler.remove(seq);
                }
                TraceLog.warn("");
                TraceLog.warn("");
            }
        });
    }

    /**
     * Upload-log results carry only an error code; the entry is removed after a successful lookup.
     */
    public static void onUploadLogResultCallback(final int seq, final int errorCode) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.debug("");
                IZegoUploadLogResultCallback callback = ZegoExpressEngineInternalImpl.sUploadLogResultHandler.get(seq);
                if(callback != null) {
                    callback.onUploadLogResult(errorCode);
                    ZegoExpressEngineInternalImpl.sUploadLogResultHandler.remove(seq);
                }
                TraceLog.debug("");
            }
        });
    }

    /**
     * Synchronous pass-through for playback audio, mirroring the captured-audio variant.
     */
    public static void onProcessPlaybackAudioData(final ByteBuffer data, final int dataLength, ZegoAudioFrameParam param, final double timestamp) {
        if(ZegoExpressEngineInternalImpl.iZegoCustomAudioProcessHandler != null) {
            ZegoExpressEngineInternalImpl.iZegoCustomAudioProcessHandler.onProcessPlaybackAudioData(data, dataLength, param, timestamp);
        }
    }

    /**
     * The seq entry is removed after the lookup whether or not a callback was found; extendedData
     * goes through getJsonObject before delivery.
     */
    public static void onMixerStartResult(final int seq, final int errorCode, final String extendedData) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.debug("");
                TraceLog.warn("");
                IZegoMixerStartCallback callback = ZegoExpressEngineInternalImpl.sMixerStartResultHandler.get(seq);
                if(callback != null) {
                    callback.onMixerStartResult(errorCode, getJsonObject(extendedData));
                }
                ZegoExpressEngineInternalImpl.sMixerStartResultHandler.remove(seq);
            }
        });
    }

    /**
     * Same removal rule as onMixerStartResult, without extended data.
     */
    public static void onMixerStopResult(final int seq, final int errorCode) {
        if(ZegoExpressEngineInternalImpl.mUIHandler == null) {
            return;
        }
        ZegoExpressEngineInternalImpl.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoMixerStopCallback callback = ZegoExpressEngineInternalImpl.sMixerStopResultHandler.get(seq);
                if(callback != null) {
                    callback.onMixerStopResult(errorCode);
                }
                ZegoExpressEngineInternalImpl.sMixerStopResultHandler.remove(seq);

                TraceLog.verbose("");
            }
        });
    }

    /**
     * Parses extendedData as a JSON object and never returns null: on JSONException it returns a
     * new empty JSONObject, so callers can read it without a null check.
     */
    private static JSONObject getJsonObject(String extendedData) {
        JSONObject extendedDataObj = null;
        try {
            extendedDataObj = new JSONObject(extendedData);
            TraceLog.info("");
        } catch (JSONException e) {
            // The parse failure is printed and then swallowed, so malformed extended data reaches
            // the handler as an empty object instead of failing the event.
            e.printStackTrace();
            extendedDataObj = new JSONObject();
            TraceLog.info("");
        }
        return extendedDataObj;
    }



}
