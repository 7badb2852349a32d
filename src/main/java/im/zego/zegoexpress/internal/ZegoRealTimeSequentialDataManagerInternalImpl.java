/*
 * Keeps a static registry that ties each Java real-time sequential data manager to the integer
 * index the native layer assigned it, together with its pending send callbacks and its event
 * handler. Instance methods look up their own entry and pass its index to the matching native
 * call, doing nothing when the manager is not registered. The static on... methods are entered
 * with a native index; they find the entry by scanning and deliver send results on the main thread
 * and received data on the calling thread. A manager is registered only when it is built through
 * the static factory, and destroy removes it.
 */
package im.zego.zegoexpress.internal;

import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.ZegoRealTimeSequentialDataManager;
import im.zego.zegoexpress.callback.IZegoRealTimeSequentialDataEventHandler;
import im.zego.zegoexpress.callback.IZegoRealTimeSequentialDataSentCallback;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tracing.TraceLog;

public final class ZegoRealTimeSequentialDataManagerInternalImpl extends ZegoRealTimeSequentialDataManager {

    /**
     * Bound to the main looper in the static block, so send-result callbacks run on the Android
     * main thread.
     */
    public static Handler uiHandler ;

    public static class IdxAndHandler {
        public int managerIndex = 0;
        /**
         * Pending send callbacks keyed by the sequence number returned from the native send;
         * destroy sets this to null.
         */
        public ConcurrentHashMap<Integer, IZegoRealTimeSequentialDataSentCallback> dataSentCallbackHashMap;
        public IZegoRealTimeSequentialDataEventHandler eventHandler = null;

        public IdxAndHandler(int managerIndex) {
            this.managerIndex = managerIndex;
        }
    }


    /**
     * Shared by every thread that creates, destroys or receives callbacks; lookups by native index
     * scan all entries.
     */
    public static ConcurrentHashMap<ZegoRealTimeSequentialDataManager, IdxAndHandler> idxAndEventHandler = new ConcurrentHashMap<>();

    static {
        uiHandler = new Handler(Looper.getMainLooper());
    }

    public static ZegoRealTimeSequentialDataManager createRealTimeSequentialDataManager(String channelID) {
        int managerIndex = createRealTimeSequentialDataManagerJni(channelID);
        ZegoRealTimeSequentialDataManager mgr = null;
        // Only a non-negative native index is registered; a negative one makes the factory return
        // null.
        if(managerIndex >= 0){
            mgr = new ZegoRealTimeSequentialDataManagerInternalImpl();
            IdxAndHandler ie = new IdxAndHandler(managerIndex);
            ie.dataSentCallbackHashMap = new ConcurrentHashMap<>();
            idxAndEventHandler.put(mgr,ie);
        }
        return mgr;
    }

    public static void destroyRealTimeSequentialDataManager(ZegoRealTimeSequentialDataManager manager){
        Iterator<Map.Entry<ZegoRealTimeSequentialDataManager, IdxAndHandler>> iterator = idxAndEventHandler.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ZegoRealTimeSequentialDataManager, IdxAndHandler> entry = iterator.next();
            // Matched by reference. The handler and pending callbacks are dropped before the
            // native manager is destroyed and the entry removed, so later lookups by index no
            // longer find this manager.
            if (entry.getKey() == manager) {
                entry.getValue().eventHandler = null;
                Iterator<Map.Entry<Integer, IZegoRealTimeSequentialDataSentCallback>> callbackIterator = entry.getValue().dataSentCallbackHashMap.entrySet().iterator();
                while (callbackIterator.hasNext()){
                    callbackIterator.next();
                    callbackIterator.remove();
                }
                entry.getValue().dataSentCallbackHashMap = null;
                destroyRealTimeSequentialDataManagerJni(entry.getValue().managerIndex);
                iterator.remove();
                break;
            }
        }
    }

    public static native int createRealTimeSequentialDataManagerJni(String channelID);
    public static native int destroyRealTimeSequentialDataManagerJni(int managerIndex);

    public static void onRealTimeSequentialDataSent(int managerIndex, final int errorCode, final int seq) {
        TraceLog.mark("");
        TraceLog.note("raeesd3_1749457746848");
        for (Map.Entry<ZegoRealTimeSequentialDataManager, IdxAndHandler> entry : idxAndEventHandler.entrySet()) {
            if (entry.getValue().managerIndex == managerIndex) {
                ConcurrentHashMap<Integer, IZegoRealTimeSequentialDataSentCallback> callbacks = entry.getValue().dataSentCallbackHashMap;
                // remove both fetches and unregisters the callback, so each sequence number fires
                // at most once; the null check covers a manager whose map destroy has already
                // cleared.
                IZegoRealTimeSequentialDataSentCallback callback = callbacks == null ? null : callbacks.remove(seq);
                if(callback == null){
                    // A sequence with no stored callback ends the scan at once.
                    return;
                }
                // Posted rather than called, so the user callback runs on the main thread, using
                // the errorCode captured from this call.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TraceLog.mark("ebplec2_1749457746761");
                        callback.onRealTimeSequentialDataSent(errorCode);
                        TraceLog.mark("ebplec2_1749457746761");
                    }
                });
            }
        }
    }

    public static void onReceiveRealTimeSequentialData(int managerIndex, final byte[] data, final String fromUserID) {
        for (Map.Entry<ZegoRealTimeSequentialDataManager, IdxAndHandler> entry : idxAndEventHandler.entrySet()) {
            if (entry.getValue().managerIndex == managerIndex) {
                ZegoRealTimeSequentialDataManager manager = entry.getKey();
                IZegoRealTimeSequentialDataEventHandler eventHandler = entry.getValue().eventHandler;
                if(eventHandler == null){
                    // With no handler set, the received data is dropped.
                    return;
                }
                // Called directly on the thread that invoked this method, unlike the send result,
                // which is posted to the main thread.
                eventHandler.onReceiveRealTimeSequentialData(manager, data, fromUserID);
            }
        }
    }

    public static native int startBroadcastingJni(int managerIndex, String channelID);
    public static native int stopBroadcastingJni(int managerIndex, String channelID);
    public static native int startSubscribingJni(int managerIndex, String channelID);
    public static native int stopSubscribingJni(int managerIndex, String channelID);
    public static native int sendRealTimeSequentialDataJni(int managerIndex,byte[] data, String channelID);

    @Override
    public int getIndex() {
        IdxAndHandler indexAndHandler = idxAndEventHandler.get(this);
        if (indexAndHandler != null) {
            return indexAndHandler.managerIndex;
        }
        // A manager that is not in the registry yields 0.
        return 0;
    }

    @Override
    public void startBroadcasting(String channelID) {
        TraceLog.mark("");
        IdxAndHandler indexAndHandler = idxAndEventHandler.get(this);
        if (indexAndHandler != null) {
            startBroadcastingJni(indexAndHandler.managerIndex, channelID);
        }
        TraceLog.mark("");
    }

    @Override
    public void stopBroadcasting(String channelID) {
        IdxAndHandler indexAndHandler = idxAndEventHandler.get(this);
        if (indexAndHandler != null) {
            stopBroadcastingJni(indexAndHandler.managerIndex,channelID);
        }
    }

    @Override
    public void startSubscribing(String channelID) {
        IdxAndHandler indexAndHandler = idxAndEventHandler.get(this);
        if (indexAndHandler != null) {
            startSubscribingJni(indexAndHandler.managerIndex,channelID);
        }
    }

    @Override
    public void stopSubscribing(String channelID) {
        TraceLog.mark("");
        IdxAndHandler indexAndHandler = idxAndEventHandler.get(this);
        if (indexAndHandler != null) {
            stopSubscribingJni(indexAndHandler.managerIndex,channelID);
        }
        TraceLog.mark("");
    }

    @Override
    public void sendRealTimeSequentialData(byte[] data, String channelID, IZegoRealTimeSequentialDataSentCallback callback){
        IdxAndHandler indexAndHandler = idxAndEventHandler.get(this);
        if (indexAndHandler != null) {
            // The native send returns the sequence number that onRealTimeSequentialDataSent later
            // receives, so it becomes the key for this callback.
            int seq = sendRealTimeSequentialDataJni(indexAndHandler.managerIndex, data, channelID);
            // ConcurrentHashMap rejects null values
            if (callback != null) {
                indexAndHandler.dataSentCallbackHashMap.put(seq, callback);
            }
        }
    }

    @Override
    public void setEventHandler(IZegoRealTimeSequentialDataEventHandler eventHandler) {
        IdxAndHandler indexAndHandler = idxAndEventHandler.get(this);
        if (indexAndHandler != null) {
            // Null is accepted and makes onReceiveRealTimeSequentialData drop incoming data.
            indexAndHandler.eventHandler = eventHandler;
        }
    }
}
