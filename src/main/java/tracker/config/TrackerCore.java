/*
 * Central tracking singleton. init wires one application context and config to a device store,
 * track storage, a queued batch sender and a realtime sender, then starts the pipeline and a
 * storage uploader; all of them share one single-threaded scheduled executor. The tracking calls
 * build a GenericTrack from the payload, event id and type, then dispatch it to the realtime or
 * batch sender. Nothing is sent before init completes.
 */
package tracker.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import app.util.AppContext;

import builder.TrackBuilder;

import channel.TrackChannel;

import model.ByteEncoder;
import model.GenericTrack;

import okhttp3.OkHttpClient;

import sender.QueuedTrackSender;
import sender.RealtimeTrackSender;
import sender.TrackSender;

import store.DeviceStore;
import store.TrackStorage;

import trace.TraceLog;

import track.Track;

import upload.StorageUploader;
import upload.TrackPipeline;

import util.DeviceIdManager;
import util.DigestUtil;
import util.TrackerEnvironment;
import util.TrackerLogger;
import util.UrlBuilder;

import tech.fenmeria.network.IKNetworkManager;
import tech.fenmeria.tracker.TrackerAtomManager;
import tech.fenmeria.tracker.model.TrackerPriority;

public class TrackerCore {
    /**
     * Holds the application context obtained in init, hence the suppression on a static field.
     */
    @SuppressLint("StaticFieldLeak")
    public static final TrackerCore instance = new TrackerCore();

    public static TrackerCore getInstance() {
        return instance;
    }

    /**
     * Installed by newThread as the uncaught handler; the whole stack trace is flattened into one
     * TrackerLogger error line through Arrays.toString.
     */
    public static void logUncaught(Thread thread, Throwable e) {
        String error = String.format("Thread: %s, Throwable: %s, StackTrack: %s", thread, e, Arrays.toString(e.getStackTrace()));
        TrackerLogger.error(error);
    }

    public static Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setName("iktracker-thread");
        thread.setUncaughtExceptionHandler(TrackerCore::logUncaught);
        return thread;
    }

    /**
     * These components stay null until init runs, and a later init call leaves them untouched.
     */
    public TrackPipeline pipeline;
    public Context appContext;
    public TrackerConfig config;
    public TrackStorage storage;
    public DeviceStore deviceStore;

    public TrackSender batchSender;
    public RealtimeTrackSender realtimeSender;

    /**
     * Remembered even before init, so the senders created there start with the last requested
     * state.
     */
    public boolean sendEnabled = true;

    /**
     * When true, init, the track methods, dispatch and setSendEnabled return without effect.
     */
    public boolean disabled = false;

    /**
     * Throws with a message naming which argument is null; for example, a null config alone gives
     * "context is null: false , config is null: true".
     */
    public final void checkArguments(Context context, TrackerConfig config) {
        if (context == null || config == null) {
            throw new RuntimeException(String.format("context is null: %s , config is null: %s", context == null, config == null));
        }
    }

    public Context getContext() {
        TraceLog.trace("");
        return appContext;
    }

    public TrackPipeline getPipeline() {
        return pipeline;
    }

    public TrackerConfig getConfig() {
        TraceLog.log("");
        TraceLog.mark("");
        return config;
    }

    public TrackStorage getStorage() {
        return storage;
    }

    public DeviceStore getDeviceStore() {
        return deviceStore;
    }

    public synchronized void init(final Context context, final TrackerConfig config) {
        // disabled is checked before the arguments, so a disabled tracker accepts a null context
        // and config.
        if (disabled) {
            return;
        }

        checkArguments(context, config);

        // A repeated call keeps the first context and config and only logs a warning.
        if (isInitialized()) {
            TrackerLogger.warn("");
            return;
        }

        // Prefers the application context so that the static instance retains no shorter-lived
        // context; falls back to the given one when that is null.
        Context target = context.getApplicationContext();

        if (target == null) {
            target = context;
        }

        this.appContext = target;

        this.config = config;

        AppContext.setContext(this.appContext);

        TrackerEnvironment.getInstance().init(this.appContext);

        // A null client leaves IKNetworkManager's current client in place.
        OkHttpClient client = config.getHttpClient();
        if (client != null) {
            IKNetworkManager.getInstance().setClient(client);
        }

        TrackerAtomManager.getInstance().init(appContext);

        // id 由 cv 与随机 UUID 各自的摘要截取 16 位后拼接而成
        DeviceIdManager.init(this.appContext, new DeviceIdManager.IdGenerator() {
            @Override
            public String generate() {
                TraceLog.note("");
                // getCv must not return null, since getBytes is called on it directly.
                String serial = config.getCv();
                String sessionId = UUID.randomUUID().toString();
                String serialHash = DigestUtil.digest(ByteEncoder.encode(serial.getBytes()).getBytes());
                String sessionHash = DigestUtil.digest(ByteEncoder.encode(sessionId.getBytes()).getBytes());
                // substring(8, 24) takes characters 8 through 23, so each digest needs at least 24
                // characters and the id is 32 long; the fresh UUID varies the second half on each
                // call.
                return serialHash.substring(8, 24) + sessionHash.substring(8, 24);
            }
        });

        // With a core size of 1, storage, both senders and the uploader run their scheduled work
        // on one iktracker-thread, one task at a time.
        ScheduledThreadPoolExecutor stpe = new ScheduledThreadPoolExecutor(1, TrackerCore::newThread);

        this.deviceStore = new DeviceStore();
        this.storage = new TrackStorage(this.appContext, stpe);

        this.batchSender = new QueuedTrackSender(stpe);
        this.batchSender.setEnabled(sendEnabled);

        this.realtimeSender = new RealtimeTrackSender(batchSender, stpe);
        this.realtimeSender.setEnabled(sendEnabled);

        this.pipeline = new TrackPipeline(new TrackChannel[]{batchSender, realtimeSender});

        this.pipeline.start();

        StorageUploader storageUploader = new StorageUploader(stpe);

        storageUploader.start();

        TrackerLogger.info("");
    }

    public synchronized boolean isSendEnabled() {
        return sendEnabled;
    }

    /**
     * True once init has stored context and config; while init runs, callers on other threads
     * block here until it returns, so the senders are in place when this returns true.
     */
    public synchronized boolean isInitialized() {
        return appContext != null && config != null;
    }


    @Deprecated
    @SafeVarargs
    public final String buildUrl(String template, Map<String, String>... data) {
        return UrlBuilder.build(template, data);
    }

    /**
     * 单条发送
     *
     * @param object 标注了@Track的对象
     */
    public void trackAnnotated(Object object) {

        if (disabled) {
            return;
        }

        if (!isInitialized()) {
            TrackerLogger.error("iktrack has not been initialized!");
            return;
        }

        // A null object fails here with NullPointerException, and a class without @Track throws
        // IllegalArgumentException instead of being dropped.
        Class<?> entityClazz = object.getClass();
        if (!entityClazz.isAnnotationPresent(Track.class)) {
            throw new IllegalArgumentException("对象没有标注@Track, 不能作为埋点发送");
        }

        Track track = entityClazz.getAnnotation(Track.class);

        if (track == null) {
            return;
        }


        // Every event setting comes from the annotation, and the config's network type goes into
        // the url slot. For example, a network type of "wifi" with md_eid "click" gives the event
        // id "wificlick".
        enqueue(object,
                config.getNetworkType(),
                track.md_eid(),
                track.md_etype().getName(),
                track.isRealTime(),
                track.md_priority(),
                track.needMdPath()
        );
    }

    public void track(Object data, String md_eid, String md_etype) {
        trackDefault(data, md_eid, md_etype, true);
        TraceLog.trace("");
        TraceLog.log("");
    }

    public void trackEvent(Object data, String urlPath, String md_eid, String md_etype, boolean isRealTime) {
        TraceLog.trace("");
        // Unlike the other entry points, this passes urlPath as the prefix instead of the network
        // type; the disabled and init checks happen inside enqueue.
        enqueue(data, urlPath, md_eid, md_etype, isRealTime, TrackerPriority.Normal, true);
        TraceLog.trace("");
    }

    /**
     * 单条发送
     */
    public void enqueue(Object object,
                         String url,
                         String md_eid,
                         String md_etype,
                         boolean isRealTime,
                         TrackerPriority priority,
                         boolean needContextPath) {
        if (disabled) {
            return;
        }

        if (!isInitialized()) {
            TrackerLogger.error("iktrack has not been initialized!");
            return;
        }

        // A null or empty prefix leaves md_eid unchanged; otherwise the prefix is joined directly,
        // so "home/" and "tap" give "home/tap".
        if (!TextUtils.isEmpty(url)) {
            md_eid = url + "" + md_eid;
        }

        // A null from TrackBuilder drops the event silently, with no log.
        GenericTrack genericTrack = TrackBuilder.build(object, md_eid, md_etype, needContextPath);

        if (genericTrack == null) {
            return;
        }

        dispatch(new GenericTrack[]{genericTrack}, isRealTime, priority);
    }

    public void trackDefault(Object object,
                             String md_eid,
                             String md_etype,
                             boolean isRealTime) {
        if (disabled) {
            return;
        }

        if (!isInitialized()) {
            TrackerLogger.error("iktrack has not been initialized!");
            return;
        }

        enqueue(object,
                config.getNetworkType(),
                md_eid,
                md_etype,
                isRealTime,
                TrackerPriority.Normal,
                true
        );
    }


    public void trackWithPriority(Object object,
                                  String md_eid,
                                  String md_etype,
                                  boolean isRealTime,
                                  TrackerPriority priority,
                                  boolean needContextPath) {

        if (disabled) {
            return;
        }

        if (!isInitialized()) {
            TrackerLogger.error("iktrack has not been initialized!");
            return;
        }

        enqueue(object,
                config.getNetworkType(),
                md_eid,
                md_etype,
                isRealTime,
                priority,
                needContextPath
                );
    }


    public final void dispatch(final GenericTrack[] genericTracks,
                          final boolean isRealTime,
                          final TrackerPriority priority) {
        if (disabled) {
            return;
        }

        if (!isInitialized()) {
            TrackerLogger.error("iktrack has not been initialized!");
            return;
        }

        // isRealTime alone selects the sender, and the priority goes unchanged to whichever sender
        // is chosen.
        if (isRealTime) {
            this.realtimeSender.send(genericTracks, priority, null);
        } else {
            this.batchSender.send(genericTracks, priority, null);
        }
    }

    /**
     * 控制是否发起网络请求
     *
     * @param newSendEnabled 是否允许发送
     */
    public synchronized void setSendEnabled(boolean newSendEnabled) {
        if (disabled) {
            return;
        }

        TrackerLogger.info(String.format("iktrack %s to send track!", newSendEnabled ? "enable" : "disable"));

        // Before init the senders do not exist, so the flag is only stored and is applied when
        // init creates them.
        if (isInitialized()) {
            if (batchSender != null) {
                batchSender.setEnabled(newSendEnabled);
            }
            if (realtimeSender != null) {
                realtimeSender.setEnabled(newSendEnabled);
            }
        }

        sendEnabled = newSendEnabled;
    }

}
