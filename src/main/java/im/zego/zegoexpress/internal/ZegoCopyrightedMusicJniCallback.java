package im.zego.zegoexpress.internal;

import im.zego.zegoexpress.ZegoCopyrightedMusic;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicDownloadCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicEventHandler;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetKrcLyricByTokenCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetLrcLyricCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetMusicByTokenCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetSharedResourceCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetStandardPitchCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicInitCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicRequestAccompanimentCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicRequestAccompanimentClipCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicRequestResourceCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicRequestSongCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicSendExtendedRequestCallback;

import java.util.Map;

import tracing.TraceLog;

/**
 * Holds only static methods and keeps no state of its own; all lookups go through the maps and
 * handler owned by ZegoCopyrightedMusicInternalImpl.
 */
public class ZegoCopyrightedMusicJniCallback {

    /**
     * Finds the pending init callback for requestId, removes it, and posts errorCode to it. The
     * other request-result methods below follow the same get, remove, null-check and post
     * sequence, each with its own map and callback type.
     */
    public static void onInitCallback(final int requestId, final int errorCode)
    {
        TraceLog.trace("");
        // Every request-result method here locks the same class object, so the get-then-remove on
        // a per-request map cannot interleave with another such method touching that map.
        synchronized (ZegoCopyrightedMusicInternalImpl.class) {
            for (Map.Entry<ZegoCopyrightedMusic, ZegoCopyrightedMusicInternalImpl.IdxAndHandler> item : ZegoCopyrightedMusicInternalImpl.copyrightedMusicToIdxAndEventhandler.entrySet()) {
                // Only entries whose kCopyrightedMusicIdx equals 1 are examined; entries with any
                // other index are skipped without touching their maps.
                if(item.getValue().kCopyrightedMusicIdx == 1) {
                    final IZegoCopyrightedMusicInitCallback initCallback = item.getValue().initCallbackHashMap.get(requestId);
                    // Removing the entry makes the callback one-shot. For example, with {7: cb} a
                    // result for requestId 7 gets cb and leaves the map empty, so a repeated
                    // result for 7 then finds null.
                    item.getValue().initCallbackHashMap.remove(requestId);
                    // This is a return, not a continue: it ends the whole method, so any later
                    // entries with index 1 are not visited once one entry lacks the requestId.
                    if (initCallback == null) {
                        return;
                    }

                    // The callback and errorCode are captured as finals so the posted Runnable can
                    // use them after this method has returned.
                    ZegoCopyrightedMusicInternalImpl.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TraceLog.record("");
                            initCallback.onInitCallback(errorCode);
                        }
                    });
                }
            }
        }
    }

    /**
     * Delivers errorCode and resourceID to the resource-request callback stored under requestId,
     * removing it from requestResourceCallbackHashMap first.
     */
    public static void onRequestResourceCallback(final int requestId, final int errorCode, final String resourceID)
    {
        synchronized (ZegoCopyrightedMusicInternalImpl.class) {
            for (Map.Entry<ZegoCopyrightedMusic, ZegoCopyrightedMusicInternalImpl.IdxAndHandler> item : ZegoCopyrightedMusicInternalImpl.copyrightedMusicToIdxAndEventhandler.entrySet()) {
                if(item.getValue().kCopyrightedMusicIdx == 1) {
                    final IZegoCopyrightedMusicRequestResourceCallback requestResourceCallback = item.getValue().requestResourceCallbackHashMap.get(requestId);
                    // Removal happens before the null check, so a missing id simply leaves the map
                    // unchanged.
                    item.getValue().requestResourceCallbackHashMap.remove(requestId);
                    if (requestResourceCallback == null) {
                        return;
                    }

                    ZegoCopyrightedMusicInternalImpl.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TraceLog.record("");
                            requestResourceCallback.onRequestResourceCallback(errorCode, resourceID);
                        }
                    });
                }
            }
        }
    }

    /**
     * Delivers errorCode to the download callback stored under requestId. Progress during the
     * download arrives separately through onDownloadProgressUpdate, not through this callback.
     */
    public static void onDownloadCallback(final int requestId, final int errorCode)
    {
        synchronized (ZegoCopyrightedMusicInternalImpl.class) {
            for (Map.Entry<ZegoCopyrightedMusic, ZegoCopyrightedMusicInternalImpl.IdxAndHandler> item : ZegoCopyrightedMusicInternalImpl.copyrightedMusicToIdxAndEventhandler.entrySet()) {
                if(item.getValue().kCopyrightedMusicIdx == 1) {
                    final IZegoCopyrightedMusicDownloadCallback downloadCallback = item.getValue().downloadCallbackHashMap.get(requestId);
                    item.getValue().downloadCallbackHashMap.remove(requestId);
                    if (downloadCallback == null) {
                        return;
                    }

                    // Inside the Runnable the callback runs before the trace call, whereas
                    // onInitCallback records first and then invokes.
                    ZegoCopyrightedMusicInternalImpl.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadCallback.onDownloadCallback(errorCode);
                            TraceLog.record("");
                        }
                    });
                }
            }
        }
    }

    /**
     * Forwards a progress value for resourceID to the event handler of entries with index 1.
     * Unlike the request-result methods, it takes no lock and removes nothing, so the same handler
     * receives every update.
     */
    public static void onDownloadProgressUpdate(final String resourceID, final float progressRate)
    {
        for (Map.Entry<ZegoCopyrightedMusic, ZegoCopyrightedMusicInternalImpl.IdxAndHandler> item : ZegoCopyrightedMusicInternalImpl.copyrightedMusicToIdxAndEventhandler.entrySet()) {
            if(item.getValue().kCopyrightedMusicIdx == 1) {
                final IZegoCopyrightedMusicEventHandler eventHandler = item.getValue().eventHandler;

                // A null handler ends the method outright, so later entries with index 1 get no
                // update either.
                if (eventHandler == null) {
                    return;
                }

                ZegoCopyrightedMusicInternalImpl.mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TraceLog.note("");
                        // item.getKey() is read when the Runnable runs and tells the handler which
                        // ZegoCopyrightedMusic instance the event belongs to.
                        eventHandler.onDownloadProgressUpdate(item.getKey(), resourceID, progressRate);
                        TraceLog.note("");
                    }
                });
            }
        }
    }

    /**
     * Delivers errorCode together with the echoed command and its result string to the
     * extended-request callback stored under requestId.
     */
    public static void onSendExtendedRequestCallback(final int requestId, final int errorCode, final String command, final String result)
    {
        synchronized (ZegoCopyrightedMusicInternalImpl.class) {
            for (Map.Entry<ZegoCopyrightedMusic, ZegoCopyrightedMusicInternalImpl.IdxAndHandler> item : ZegoCopyrightedMusicInternalImpl.copyrightedMusicToIdxAndEventhandler.entrySet()) {
                if(item.getValue().kCopyrightedMusicIdx == 1) {
                    // Each request kind has its own map, so equal requestId values in different
                    // maps do not collide.
                    final IZegoCopyrightedMusicSendExtendedRequestCallback sendExtendedRequestCallback = item.getValue().sendExtendedRequestCallbackHashMap.get(requestId);
                    item.getValue().sendExtendedRequestCallbackHashMap.remove(requestId);
                    if (sendExtendedRequestCallback == null) {
                        return;
                    }

                    ZegoCopyrightedMusicInternalImpl.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TraceLog.note("");
                            sendExtendedRequestCallback.onSendExtendedRequestCallback(errorCode, command, result);
                        }
                    });
                }
            }
        }
    }

    /**
     * Forwards a pitch sample (resourceID, currentDuration, pitchValue) to the event handler, with
     * the same lock-free, non-removing lookup as onDownloadProgressUpdate.
     */
    public static void onCurrentPitchValueUpdate(final String resourceID, final int currentDuration, final int pitchValue)
    {
        for (Map.Entry<ZegoCopyrightedMusic, ZegoCopyrightedMusicInternalImpl.IdxAndHandler> item : ZegoCopyrightedMusicInternalImpl.copyrightedMusicToIdxAndEventhandler.entrySet()) {
            if(item.getValue().kCopyrightedMusicIdx == 1) {
                final IZegoCopyrightedMusicEventHandler eventHandler = item.getValue().eventHandler;

                if (eventHandler == null) {
                    return;
                }

                // The three event values are passed through unchanged; no range check or
                // conversion is applied here.
                ZegoCopyrightedMusicInternalImpl.mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TraceLog.note("");
                        eventHandler.onCurrentPitchValueUpdate(item.getKey(), resourceID, currentDuration, pitchValue);
                        TraceLog.note("");
                    }
                });
            }
        }
    }

    /**
     * Delivers errorCode and resourceID to the shared-resource callback stored under requestId,
     * removing it so it fires at most once per registration.
     */
    public static void onGetSharedResourceCallback(final int requestId, final int errorCode, final String resourceID)
    {
        synchronized (ZegoCopyrightedMusicInternalImpl.class) {
            for (Map.Entry<ZegoCopyrightedMusic, ZegoCopyrightedMusicInternalImpl.IdxAndHandler> item : ZegoCopyrightedMusicInternalImpl.copyrightedMusicToIdxAndEventhandler.entrySet()) {
                if(item.getValue().kCopyrightedMusicIdx == 1) {
                    final IZegoCopyrightedMusicGetSharedResourceCallback getSharedResourceCallback = item.getValue().getSharedResourceCallbackHashMap.get(requestId);
                    item.getValue().getSharedResourceCallbackHashMap.remove(requestId);
                    if (getSharedResourceCallback == null) {
                        return;
                    }

                    ZegoCopyrightedMusicInternalImpl.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The user callback runs before both trace calls, so an exception it
                            // throws would skip them.
                            getSharedResourceCallback.onGetSharedResourceCallback(errorCode, resourceID);
                            TraceLog.mark("");
                            TraceLog.trace("");
                        }
                    });
                }
            }
        }
    }

    /**
     * Delivers errorCode and the lyrics string to the LRC lyric callback stored under requestId.
     */
    public static void onGetLrcLyricCallback(final int requestId, final int errorCode, final String lyrics)
    {
        synchronized (ZegoCopyrightedMusicInternalImpl.class) {
            for (Map.Entry<ZegoCopyrightedMusic, ZegoCopyrightedMusicInternalImpl.IdxAndHandler> item : ZegoCopyrightedMusicInternalImpl.copyrightedMusicToIdxAndEventhandler.entrySet()) {
                if(item.getValue().kCopyrightedMusicIdx == 1) {
                    final IZegoCopyrightedMusicGetLrcLyricCallback getLrcLyricCallback = item.getValue().getLrcLyricCallbackHashMap.get(requestId);
                    item.getValue().getLrcLyricCallbackHashMap.remove(requestId);
                    if (getLrcLyricCallback == null) {
                        return;
                    }

                    ZegoCopyrightedMusicInternalImpl.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TraceLog.mark("");
                            TraceLog.mark("");
                            // lyrics is passed exactly as received; no parsing or null check is
                            // done before it reaches the callback.
                            getLrcLyricCallback.onGetLrcLyricCallback(errorCode, lyrics);
                        }
                    });
                }
            }
        }
    }

    /**
     * Delivers errorCode and the lyrics string to the KRC-by-token callback, using
     * getKrcLyricByTokenCallbackHashMap rather than the LRC map.
     */
    public static void onGetKrcLyricByTokenCallback(final int requestId, final int errorCode, final String lyrics)
    {
        synchronized (ZegoCopyrightedMusicInternalImpl.class) {
            for (Map.Entry<ZegoCopyrightedMusic, ZegoCopyrightedMusicInternalImpl.IdxAndHandler> item : ZegoCopyrightedMusicInternalImpl.copyrightedMusicToIdxAndEventhandler.entrySet()) {
                if(item.getValue().kCopyrightedMusicIdx == 1) {
                    final IZegoCopyrightedMusicGetKrcLyricByTokenCallback getKrcLyricByTokenCallback = item.getValue().getKrcLyricByTokenCallbackHashMap.get(requestId);
                    item.getValue().getKrcLyricByTokenCallbackHashMap.remove(requestId);
                    if (getKrcLyricByTokenCallback == null) {
                        return;
                    }

                    ZegoCopyrightedMusicInternalImpl.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getKrcLyricByTokenCallback.onGetKrcLyricByTokenCallback(errorCode, lyrics);
                            TraceLog.trace("");
                        }
                    });
                }
            }
        }
    }

    /**
     * Delivers errorCode and resourceID to the get-music-by-token callback stored under requestId.
     * The trace calls before the lock run on every invocation, even when no callback is found.
     */
    public static void onGetMusicByTokenCallback(final int requestId, final int errorCode, final String resourceID)
    {
        TraceLog.trace("");
        TraceLog.trace("");
        synchronized (ZegoCopyrightedMusicInternalImpl.class) {
            for (Map.Entry<ZegoCopyrightedMusic, ZegoCopyrightedMusicInternalImpl.IdxAndHandler> item : ZegoCopyrightedMusicInternalImpl.copyrightedMusicToIdxAndEventhandler.entrySet()) {
                if(item.getValue().kCopyrightedMusicIdx == 1) {
                    final IZegoCopyrightedMusicGetMusicByTokenCallback getMusicByTokenCallback = item.getValue().getMusicByTokenCallbackHashMap.get(requestId);
                    // If two entries with index 1 both held this requestId, only the first would
                    // be reached here, because the callback is posted once and the loop keeps
                    // going only while lookups succeed.
                    item.getValue().getMusicByTokenCallbackHashMap.remove(requestId);
                    if (getMusicByTokenCallback == null) {
                        return;
                    }

                    ZegoCopyrightedMusicInternalImpl.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getMusicByTokenCallback.onGetMusicByTokenCallback(errorCode, resourceID);
                            TraceLog.note("");
                            TraceLog.mark("");
                        }
                    });
                }
            }
        }
    }

    /**
     * Delivers errorCode and resourceID to the accompaniment-request callback, taken from
     * requestAccompanimentCallbackHashMap.
     */
    public static void onRequestAccompanimentCallback(final int requestId, final int errorCode, final String resourceID)
    {
        synchronized (ZegoCopyrightedMusicInternalImpl.class) {
            for (Map.Entry<ZegoCopyrightedMusic, ZegoCopyrightedMusicInternalImpl.IdxAndHandler> item : ZegoCopyrightedMusicInternalImpl.copyrightedMusicToIdxAndEventhandler.entrySet()) {
                if(item.getValue().kCopyrightedMusicIdx == 1) {
                    final IZegoCopyrightedMusicRequestAccompanimentCallback requestAccompanimentCallback = item.getValue().requestAccompanimentCallbackHashMap.get(requestId);
                    item.getValue().requestAccompanimentCallbackHashMap.remove(requestId);
                    if (requestAccompanimentCallback == null) {
                        return;
                    }

                    ZegoCopyrightedMusicInternalImpl.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestAccompanimentCallback.onRequestAccompanimentCallback(errorCode, resourceID);
                            TraceLog.trace("");
                            TraceLog.trace("");
                        }
                    });
                }
            }
        }
    }

    /**
     * Delivers errorCode and resourceID to the accompaniment-clip callback. Its map is kept
     * separate from the whole-accompaniment map, so the two request kinds resolve independently.
     */
    public static void onRequestAccompanimentClipCallback(final int requestId, final int errorCode, final String resourceID)
    {
        synchronized (ZegoCopyrightedMusicInternalImpl.class) {
            for (Map.Entry<ZegoCopyrightedMusic, ZegoCopyrightedMusicInternalImpl.IdxAndHandler> item : ZegoCopyrightedMusicInternalImpl.copyrightedMusicToIdxAndEventhandler.entrySet()) {
                if(item.getValue().kCopyrightedMusicIdx == 1) {
                    final IZegoCopyrightedMusicRequestAccompanimentClipCallback requestAccompanimentClipCallback = item.getValue().requestAccompanimentClipCallbackHashMap.get(requestId);
                    item.getValue().requestAccompanimentClipCallbackHashMap.remove(requestId);
                    if (requestAccompanimentClipCallback == null) {
                        return;
                    }

                    ZegoCopyrightedMusicInternalImpl.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TraceLog.trace("");
                            requestAccompanimentClipCallback.onRequestAccompanimentClipCallback(errorCode, resourceID);
                        }
                    });
                }
            }
        }
    }

    /**
     * Delivers errorCode and the pitch string to the standard-pitch callback stored under
     * requestId. The string is forwarded as is; this layer does not interpret it.
     */
    public static void onGetStandardPitchCallback(final int requestId, final int errorCode, final String pitch)
    {
        TraceLog.mark("");
        synchronized (ZegoCopyrightedMusicInternalImpl.class) {
            for (Map.Entry<ZegoCopyrightedMusic, ZegoCopyrightedMusicInternalImpl.IdxAndHandler> item : ZegoCopyrightedMusicInternalImpl.copyrightedMusicToIdxAndEventhandler.entrySet()) {
                if(item.getValue().kCopyrightedMusicIdx == 1) {
                    final IZegoCopyrightedMusicGetStandardPitchCallback getStandardPitchCallback = item.getValue().getStandardPitchCallbackHashMap.get(requestId);
                    item.getValue().getStandardPitchCallbackHashMap.remove(requestId);
                    if (getStandardPitchCallback == null) {
                        return;
                    }

                    ZegoCopyrightedMusicInternalImpl.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TraceLog.mark("");
                            getStandardPitchCallback.onGetStandardPitchCallback(errorCode, pitch);
                            TraceLog.mark("");
                        }
                    });
                }
            }
        }
    }

    /**
     * Delivers errorCode and resourceID to the song-request callback stored under requestId. As
     * with the others, an unknown requestId returns silently with no callback and no error.
     */
    public static void onRequestSongCallback(final int requestId, final int errorCode, final String resourceID)
    {
        TraceLog.mark("");
        TraceLog.trace("");
        synchronized (ZegoCopyrightedMusicInternalImpl.class) {
            for (Map.Entry<ZegoCopyrightedMusic, ZegoCopyrightedMusicInternalImpl.IdxAndHandler> item : ZegoCopyrightedMusicInternalImpl.copyrightedMusicToIdxAndEventhandler.entrySet()) {
                if(item.getValue().kCopyrightedMusicIdx == 1) {
                    final IZegoCopyrightedMusicRequestSongCallback requestSongCallback = item.getValue().requestSongCallbackHashMap.get(requestId);
                    item.getValue().requestSongCallbackHashMap.remove(requestId);
                    if (requestSongCallback == null) {
                        return;
                    }

                    ZegoCopyrightedMusicInternalImpl.mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestSongCallback.onRequestSongCallback(errorCode, resourceID);
                            TraceLog.trace("");
                            TraceLog.note("");
                        }
                    });
                }
            }
        }
    }
}
