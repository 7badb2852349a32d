// Stand-in for the RTC SDK's media player internals (not served by a registry): each player's index and handlers.
package im.zego.zegoexpress.internal;

import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoMediaPlayerAudioHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerBlockDataHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.callback.IZegoMediaPlayerSeekToCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZegoMediaPlayerInternalImpl {
    public static final Map<ZegoMediaPlayer, IdxAndHandler> mediaplayerToIdxAndEventhandler = new ConcurrentHashMap<>();
    public static Handler mUIHandler = new Handler(Looper.getMainLooper());

    public static class IdxAndHandler {
        public int kMediaPlayerIdx;
        public IZegoMediaPlayerEventHandler eventHandler;
        public IZegoMediaPlayerLoadResourceCallback loadResourceCallback;
        public IZegoMediaPlayerAudioHandler audioHandler;
        public IZegoMediaPlayerBlockDataHandler blockDataHandler;
        public Object videoHandler;
        public Object mediaPlayerTakeSnapshotCallback;
        public Map<Integer, IZegoMediaPlayerSeekToCallback> seekToTimeCallbackHashMap = new ConcurrentHashMap<>();

        public IdxAndHandler(int index) {
            this.kMediaPlayerIdx = index;
        }
    }
}
