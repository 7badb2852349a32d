// Stand-in for the RTC SDK's engine (not served by a registry): the custom video processing calls the app makes;
// ZegoExpressEngineInternalImpl plays the native side.
package im.zego.zegoexpress;

import im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.entity.ZegoCustomVideoProcessConfig;
import im.zego.zegoexpress.internal.ZegoExpressEngineInternalImpl;

public class ZegoExpressEngine {
    private static final ZegoExpressEngine ENGINE = new ZegoExpressEngine();

    public static ZegoExpressEngine getEngine() {
        return ENGINE;
    }

    public void enableCustomVideoProcessing(boolean enable, ZegoCustomVideoProcessConfig config) {
        ZegoExpressEngineInternalImpl.enableCustomVideoProcessing(enable, config);
    }

    public void setCustomVideoProcessHandler(IZegoCustomVideoProcessHandler handler) {
        ZegoExpressEngineInternalImpl.mCustomVideoProcessHandler = handler;
    }

    public void sendCustomVideoProcessedTextureData(int textureID, int width, int height, long referenceTimeMillisecond, ZegoPublishChannel channel) {
        ZegoExpressEngineInternalImpl.processedTextureSent(textureID, width, height);
    }
}
