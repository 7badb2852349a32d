/*
 * Singleton that reports app start, app end and heartbeat events to TrackerCore once init has run.
 * init records first-launch state and sends a start event unless ReportSettings is restricted. It
 * then starts the behavior monitor and posts user-agent detection and heartbeat startup to run
 * asynchronously. The monitor callback sends a start or end event plus a heartbeat on each
 * foreground/background change. A Timer adds a heartbeat every 60 seconds after an immediate one.
 * firstStart and modPending are read and cleared by reportAppStart, which runs from both init and
 * the monitor callback.
 */
package autotrack;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import behavior.DefaultBehaviorMonitor;
import event.AppEndEvent;
import event.AppStartEvent;
import event.HeartbeatEvent;
import meta.AppMetaInfo;
import monitor.BehaviorMonitor;

import java.util.Timer;
import java.util.TimerTask;

import runtime.AppRuntime;
import settings.ReportSettings;
import trace.TraceLog;
import tech.fenmeria.autotrack.utils.InstallStateHelper;
import tracker.config.TrackerCore;
import util.ContextUtils;
import util.DeviceUtils;
import util.RunnableTask;
import util.ThreadUtils;
import util.TrackLog;

/**
 * 提供自动采集功能
 */
public class AutoTrack {
    /**
     * Holder idiom: the instance is built when getInstance first loads this class, and class
     * initialization ensures a single instance across threads.
     */
    private static class InstanceHolder {
        private static final AutoTrack instance = new AutoTrack();

        static AutoTrack getInstance() {
            AutoTrack autoTrack = InstanceHolder.instance;
            TraceLog.record("");
            return autoTrack;
        }
    }

    private volatile Context appContext;
    private volatile boolean initialized = false;
    private String label = "";
    private InstallStateHelper installStateHelper;
    private boolean firstStart = true; // 首次启动
    /**
     * The first app_start event of the process reports mod "0", and every later one reports "1".
     */
    private boolean modPending = true; // 改版


    /**
     * Non-null once heartbeats have been scheduled, which guards against a second schedule.
     */
    private Timer heartbeatTimer;
    /**
     * Stays empty until initAsync runs, so heartbeats sent from the monitor callback before then
     * carry an empty user agent.
     */
    private String userAgent = "";
    private String appKey = "";

    private BehaviorMonitor behaviorMonitor;

    private AutoTrack() {

    }

    public static AutoTrack getInstance() {
        return InstanceHolder.getInstance();
    }


    private void initAsync(Context context) {
        initUserAgent(context);
        startHeartbeat();
    }

    /**
     * A null context is ignored, and a second call only logs a warning. Because the method is
     * synchronized, concurrent calls run one after another. initialized is set only after all
     * steps have run.
     */
    public synchronized void init(Context context) {
        if (context == null) {
            return;
        }

        if (initialized) {
            TrackLog.warn("You have initialized ikautotrack!");
            return;
        }

        appContext = context.getApplicationContext();
        installStateHelper = new InstallStateHelper(context);
        // 判断首次启动
        firstStart = installStateHelper.isFirstStart();
        behaviorMonitor = new DefaultBehaviorMonitor();
        appKey = AppMetaInfo.of(context).appKey;
        // When restricted, no start event is sent here and firstStart stays true, so the next
        // foreground start event is the one marked as first.
        if (!ReportSettings.getInstance().isRestricted()) {
            reportAppStart(true);
        }
        startBehaviorMonitor();
        ThreadUtils.post(() -> initAsync(context));
        initialized = true;
    }


    public synchronized void init(Context context, AppConfig config) {
        init(context);
    }

    /**
     * On API 17 and above the default WebView user agent is used; older versions read it from a
     * temporary WebView, which is then destroyed. Failures are caught, and the value falls back to
     * the http.agent system property and then to an empty string.
     */
    private void initUserAgent(Context context) {
        if (ContextUtils.canUseWebView(context)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                } else {
                    android.webkit.WebView webView = new android.webkit.WebView(context.getApplicationContext());
                    WebSettings webSettings = webView.getSettings();
                    if (webSettings != null) {
                        userAgent = webSettings.getUserAgentString();
                    }
                    webView.destroy();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(userAgent)) {
            userAgent = System.getProperty("http.agent");
        }
        if (userAgent == null) {
            userAgent = "";
        }
    }


    private void reportAppEnd(boolean isAuto) {
        TrackLog.info("onAppBackground");
        AppEndEvent dto = new AppEndEvent();
        dto.end_time = String.valueOf(System.currentTimeMillis());
        dto.is_auto = isAuto;
        TrackerCore.getInstance().trackEvent(dto, appKey, "app_end", "batch", true);
    }

    private void reportHeartbeat(boolean isAuto) {
        HeartbeatEvent dto = new HeartbeatEvent();
        dto.time = String.valueOf(System.currentTimeMillis());
        dto.user_agent = userAgent;
        dto.is64bit = DeviceUtils.is64Bit() ? "1" : "0";
        dto.is_auto = isAuto;
        TrackerCore.getInstance().trackEvent(dto, appKey, "app_heartbeat", "batch", true);
    }

    /**
     * On a first launch the first call sends first_start "1" and mod "0", then clears both flags.
     * Later calls send "0" and "1".
     */
    private void reportAppStart(boolean isAuto) {
        AppStartEvent dto = new AppStartEvent();
        dto.start_time = String.valueOf(System.currentTimeMillis());
        // 首次启动
        if (firstStart) {
            dto.first_start = "1";
            firstStart = false;
            if (installStateHelper != null) {
                // Tells the helper the first start has been reported.
                installStateHelper.markStarted();
            }
        } else {
            dto.first_start = "0";
        }

        // 改版
        if (modPending) {
            dto.mod = "0";
            modPending = false;
        } else {
            dto.mod = "1";
        }

        dto.is_auto = isAuto;
        TrackerCore.getInstance().trackEvent(dto, appKey, "app_start", "batch", true);
    }

    private void startBehaviorMonitor() {
        TraceLog.enter("");
        if (behaviorMonitor == null) {
            TrackLog.error("BehaviorMonitor has not been inited!");
            return;
        } else {
            TrackLog.info("startBehaviorMonitor");
        }
        behaviorMonitor.start(new BehaviorMonitor.Listener() {
            @Override
            public void onAppStateChanged(boolean background) {
                TraceLog.trace("");
                if (background) {
                    reportAppEnd(true);
                } else {
                    TrackLog.info("onAppForeground");
                    reportAppStart(true);
                }
                // A heartbeat follows every state change, in either direction.
                reportHeartbeat(true);
                TraceLog.trace("");
            }
        });
    }

    /**
     * Sends one heartbeat right away through AppRuntime. The Timer then first fires after 60000 ms
     * and repeats every 60000 ms on its own thread.
     */
    private void startHeartbeat() {
        if (heartbeatTimer != null) {
            TrackLog.error("HeartBeat already started!");
            return;
        }
        // 发起心跳
        AppRuntime.getInstance().post(new RunnableTask(this::sendHeartbeatTask));
        // 60秒发一次心跳
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TraceLog.trace("");
                TraceLog.record("");
                reportHeartbeat(true);
            }
        }, 60 * 1000, 60 * 1000);
    }

    private void sendHeartbeatTask() {
        TraceLog.enter("");
        reportHeartbeat(true);
    }

}
