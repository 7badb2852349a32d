/*
 * Starts the app's SDKs in two stages. initApp() always sets up AppRuntime, EnvManager and
 * ImBootstrap, and it also runs the second stage when PrivacyFlags reports privacy enabled. The
 * second stage, initAfterConsent(), runs at most once per process. It starts the HTTP client, then
 * MMKV, then every IdProvider that ServiceLoader finds, then the tracker core, AutoTrack and
 * ReportManager, in that order.
 */
package sdk;

import android.app.Application;

import java.util.ServiceLoader;

import app.envconfig.EnvManager;
import app.selvirex.ImBootstrap;
import app.network.HttpClientProvider;
import appenv.MmkvInitializer;
import app.util.PrivacyFlags;
import provider.IdProvider;
import autotrack.AutoTrack;
import net.brarolix.ReportManager;
import runtime.AppRuntime;
import tracker.config.AppTrackerConfig;
import tracker.config.TrackerCore;

/**
 * SDK 初始化：同意隐私政策前只做不涉及隐私的部分，同意后（或以后每次启动）再启动其余部分
 */
public final class SdkInitializer {

    private static boolean afterConsentDone;

    private SdkInitializer() {
    }

    public static void initSdk() {
    }

    public static void initApp(Application app) {
        // AppRuntime is initialised first, so the shared Context and appid exist before the later
        // steps run.
        AppRuntime.getInstance().init(app);
        EnvManager.getInstance().init(app);
        ImBootstrap.init(app);
        if (PrivacyFlags.isPrivacyEnabled()) {
            initAfterConsent(app);
        }
    }

    public static synchronized void initAfterConsent(Application app) {
        if (afterConsentDone) {
            return;
        }
        // The flag is set before the steps run, so if one of them throws, later calls still return
        // early and the steps are not retried.
        afterConsentDone = true;
        HttpClientProvider.updateClient(app);
        MmkvInitializer.initialize(app);
        for (IdProvider provider : ServiceLoader.load(IdProvider.class)) {
            provider.start();
        }
        TrackerCore.getInstance().init(app, new AppTrackerConfig(app));
        AutoTrack.getInstance().init(app);
        ReportManager.getInstance().init(app);
    }
}
