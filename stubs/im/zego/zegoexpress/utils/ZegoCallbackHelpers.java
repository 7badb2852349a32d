// Stand-in for the RTC SDK's ZegoCallbackHelpers (not served by a registry): hands JNI events to the handler methods.
// The capture/render/media-player video handlers are plain Objects that no code here registers: those helpers do nothing;
// the media player's snapshot callback gets its result.
package im.zego.zegoexpress.utils;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerTakeSnapshotCallback;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoVideoCodecID;
import im.zego.zegoexpress.constants.ZegoVideoFlipMode;
import im.zego.zegoexpress.entity.ZegoVideoEncodedFrameParam;
import im.zego.zegoexpress.entity.ZegoVideoFrameParam;

import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * Forwards each event and video-process helper to the matching handler method with its arguments
 * unchanged, and returns the handler's surface texture as given. A null handler in these helpers
 * throws NullPointerException. The capture, render and media-frame helpers drop their arguments.
 * The snapshot helper casts its handler, so any object that is not an
 * IZegoMediaPlayerTakeSnapshotCallback throws ClassCastException there.
 */
public final class ZegoCallbackHelpers {

    private ZegoCallbackHelpers() {
    }

    public static void callOnPublisherVideoSizeChangedMethod(IZegoEventHandler handler, int width, int height, ZegoPublishChannel channel) {
        handler.onPublisherVideoSizeChanged(width, height, channel);
    }

    public static void callOnPublisherRenderVideoFirstFrameMethod(IZegoEventHandler handler, ZegoPublishChannel channel) {
        handler.onPublisherRenderVideoFirstFrame(channel);
    }

    public static void callOnPublisherVideoEncoderChangedMethod(IZegoEventHandler handler, ZegoVideoCodecID from, ZegoVideoCodecID to, ZegoPublishChannel channel) {
        handler.onPublisherVideoEncoderChanged(from, to, channel);
    }

    public static void callOnPublisherCapturedVideoFirstFrameMethod(IZegoEventHandler handler, ZegoPublishChannel channel) {
        handler.onPublisherCapturedVideoFirstFrame(channel);
    }

    public static void callOnPlayerRecvVideoFirstFrameMethod(IZegoEventHandler handler, String streamID) {
        handler.onPlayerRecvVideoFirstFrame(streamID);
    }

    public static void callOnPlayerRenderVideoFirstFrameMethod(IZegoEventHandler handler, String streamID) {
        handler.onPlayerRenderVideoFirstFrame(streamID);
    }

    public static void callOnPlayerRenderCameraVideoFirstFrameMethod(IZegoEventHandler handler, String streamID) {
        handler.onPlayerRenderCameraVideoFirstFrame(streamID);
    }

    public static void callOnPlayerVideoSizeChangedMethod(IZegoEventHandler handler, String streamID, int width, int height) {
        handler.onPlayerVideoSizeChanged(streamID, width, height);
    }

    public static void callOnPlayerLowFpsWarningMethod(IZegoEventHandler handler, ZegoVideoCodecID codecID, String streamID) {
        handler.onPlayerLowFpsWarning(codecID, streamID);
    }

    public static void callOnRemoteCameraStateUpdateMethod(IZegoEventHandler handler, String streamID, ZegoRemoteDeviceState state) {
        handler.onRemoteCameraStateUpdate(streamID, state);
    }

    public static SurfaceTexture getCustomVideoProcessInputSurfaceTexture(IZegoCustomVideoProcessHandler handler, int width, int height, ZegoPublishChannel channel) {
        return handler.getCustomVideoProcessInputSurfaceTexture(width, height, channel);
    }

    public static void callCustomVideoProcessOnStartMethod(IZegoCustomVideoProcessHandler handler, ZegoPublishChannel channel) {
        handler.onStart(channel);
    }

    public static void callCustomVideoProcessOnStopMethod(IZegoCustomVideoProcessHandler handler, ZegoPublishChannel channel) {
        handler.onStop(channel);
    }

    public static void onCapturedUnprocessedTextureData(IZegoCustomVideoProcessHandler handler, int textureID, int width, int height, long referenceTimeMillisecond, ZegoPublishChannel channel) {
        handler.onCapturedUnprocessedTextureData(textureID, width, height, referenceTimeMillisecond, channel);
    }

    public static void callCustomVideoCaptureOnStartMethod(Object handler, ZegoPublishChannel channel) {
    }

    public static void callCustomVideoCaptureOnStopMethod(Object handler, ZegoPublishChannel channel) {
    }

    public static void callCustomVideoCaptureOnEncodedDataTrafficControlMethod(Object handler, int width, int height, int fps, int bitrate, ZegoPublishChannel channel) {
    }

    public static void callCustomVideoRenderOnCustomVideoRenderRemoteFrameDataMethod(Object handler, ByteBuffer[] data, int[] dataLength, ZegoVideoFrameParam param, String streamID) {
    }

    public static void callCustomVideoRenderOnRemoteVideoFrameEncodedDataMethod(Object handler, ByteBuffer data, int dataLength, ZegoVideoEncodedFrameParam param, long timestamp, String streamID) {
    }

    public static void callCustomVideoRenderOnCapturedVideoFrameRawDataMethod(Object handler, ByteBuffer[] data, int[] dataLength, ZegoVideoFrameParam param, ZegoVideoFlipMode flipMode, ZegoPublishChannel channel) {
    }

    public static void callMediaVideoFrameMethod(Object handler, ZegoMediaPlayer mediaPlayer, ByteBuffer[] data, int[] dataLength, ZegoVideoFrameParam param, JSONObject extraInfo) {
    }

    public static void callMediaPlayerSnapshotMethod(Object handler, int errorCode, Bitmap image) {
        ((IZegoMediaPlayerTakeSnapshotCallback) handler).onPlayerTakeSnapshotResult(errorCode, image);
    }
}
