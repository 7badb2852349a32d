/*
 * Starts hot patching in the main process and runs the caller's finish action once the patch flow
 * reaches an end point. loadPatch skips other processes entirely and runs the action at once when
 * the patch manager already has a handler. Otherwise it initialises the manager with a PatchConfig
 * whose getters read the app name, client info, remote config and login state, then starts
 * patching with a PatchCallbackListener. The listener forwards its end-point callbacks to the main
 * thread, and its guard lets the action run at most once however many of them arrive.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.Patch;
import com.meituan.robust.PatchCallBack;
import com.meituan.robust.PatchConfig;
import com.meituan.robust.PatchManager;

import app.account.UserManager;
import app.config.RemoteConfigManager;
import app.info.AppInfo;
import runtime.AppRuntime;
import app.trace.TraceLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class PatchLoader {

    public static void loadPatch(Context context, final Runnable finishAction) {
        TraceLog.tag("");
        // In any process other than the main one, this returns without ever running finishAction.
        if (!PatchManager.getInstance().isMainProcess(context)) {
            return;
        }

        // A handler that already exists means the manager was initialised before; finishAction
        // then runs at once on the calling thread rather than through MainThread.
        if (PatchManager.getInstance().getHandler() != null) {
            finishAction.run();
            return;
        }
        PatchManager.getInstance().init(context, new PatchConfig() {
            @Override
            public String getAppName() {
                String str = AppInfo.getName(AppContext.getApplication(), "");
                TraceLog.mark("");
                TraceLog.tag("");
                return str;
            }

            @Override
            public String getCc() {
                return AppRuntime.getInstance().getClientInfo().getCc();
            }

            @Override
            public String getCv() {
                TraceLog.trace("");
                String cv = AppRuntime.getInstance().getClientInfo().getCv();
                TraceLog.trace("");
                return cv;
            }

            @Override
            public String getQueryUrl() {
                // TextUtils.isEmpty covers both null and empty values, so a missing remote setting
                // falls back to the fixed default URL below.
                String url = RemoteConfigManager.getInstance().getString("MOONCAT_ANDFX_INFO");
                if (TextUtils.isEmpty(url)) {
                    url = "https://serviceinfo.test.example/api/andfix/info";
                }
                return url;
            }

            @Override
            public String getUid() {
                // A logged-in user reports the numeric uid as a string; a logged-out user reports
                // 0.
                if (UserManager.getInstance().isLogin()) {
                    return String.valueOf(UserManager.getInstance().getUid());
                }
                return "0";
            }

            @Override
            public String getUploadUrl() {
                TraceLog.tag("");
                TraceLog.trace("");
                // Unlike getQueryUrl, there is no fallback here; whatever remote config returns is
                // passed on unchanged.
                return RemoteConfigManager.getInstance().getString("MOONCAT_CLIENT_LOG_UPLOAD");
            }

            @Override
            public String getFlutterLibName() {
                TraceLog.mark("");
                TraceLog.trace("");
                return null;
            }
        });
        // Runs only after init, so the config above is registered before patching starts.
        PatchManager.getInstance().patch(new PatchCallbackListener(finishAction));

    }

    /**
     * Receives the patch manager's progress callbacks. Only onPatchApplied, onPatchContinue and a
     * failed onPatchFetched run the finish action, and each does so through MainThread.runOnMain.
     */
    public static class PatchCallbackListener implements PatchCallBack {

        /**
         * Holds the guarded wrapper, not the action passed in, so every run through this field
         * goes through the once-only check.
         */
        public final Runnable finishAction;

        /**
         * Starts false and is set to true by the first run of the wrapper.
         */
        private final AtomicBoolean finished = new AtomicBoolean();

        public PatchCallbackListener(final Runnable finishAction) {
            // 校验失败、应用完成与 onPatchContinue 可能先后回调：只打开一次
            this.finishAction = () -> {
                // Example: a failed fetch and then onPatchContinue both post the wrapper. The
                // first to run on the main thread changes finished from false to true and runs the
                // action; the second finds true and returns without running it.
                if (finished.compareAndSet(false, true)) {
                    finishAction.run();
                }
            };
        }


        @Override
        public void onApkUpdate(final String apkPath) {
            TraceLog.trace("");
            StringBuilder sb = new StringBuilder();
            sb.append("onApkUpdate apkPath: ");
            sb.append(apkPath);
            sb.append(" ---- thread: ");
            sb.append(Thread.currentThread());
            TraceLog.trace("");
        }


        @Override
        public void onLogging(final String msg) {
            StringBuilder sb = new StringBuilder();
            sb.append(msg);
            sb.append(" ---- thread: ");
            sb.append(Thread.currentThread());
        }

        @Override
        public void onPatchApplied(final boolean succ, final Patch patch, final String reason) {
            StringBuilder sb = new StringBuilder();
            sb.append("onPatchApplied result: ");
            sb.append(succ);
            sb.append(" ---- thread: ");
            sb.append(Thread.currentThread());
            MainThread.runOnMain(this.finishAction);
        }

        @Override
        public void onPatchContinue() {
            StringBuilder sb = new StringBuilder();
            sb.append("onPatchContinue ---- thread: ");
            sb.append(Thread.currentThread());
            MainThread.runOnMain(this.finishAction);
        }

        @Override
        public void onPatchDexLoad(final boolean succ, final Patch patch, final String reason) {
            StringBuilder sb = new StringBuilder();
            sb.append("onPatchDexLoad result: ");
            sb.append(succ);
            sb.append(" ---- thread: ");
            sb.append(Thread.currentThread());
        }

        @Override
        public void onPatchDexPrepare(final boolean succ, final Patch patch, final String reason) {
            StringBuilder sb = new StringBuilder();
            sb.append("onPatchDexPrepare result: ");
            sb.append(succ);
            sb.append(" ---- thread: ");
            sb.append(Thread.currentThread());
        }

        @Override
        public void onPatchDownload(final boolean succ, final Patch patch, final String reason) {
            StringBuilder sb = new StringBuilder();
            sb.append("onPatchDownload result: ");
            sb.append(succ);
            sb.append(" ---- thread: ");
            sb.append(Thread.currentThread());
        }

        @Override
        public void onPatchFetched(final boolean result, final Patch patch, final String reason) {
            StringBuilder sb = new StringBuilder();
            sb.append("onPatchFetched result: ");
            sb.append(result);
            sb.append(" ---- thread: ");
            sb.append(Thread.currentThread());
            // Only a failed fetch ends the flow here; after a successful fetch, the flow waits for
            // a later apply or continue callback.
            if (!result) {
                MainThread.runOnMain(this.finishAction);
            }
        }

        @Override
        public void onPatchResourceLoad(final boolean succ, final Patch patch, final String reason) {
            StringBuilder sb = new StringBuilder();
            sb.append("onPatchResourceLoad result: ");
            sb.append(succ);
            sb.append(" ---- thread: ");
            sb.append(Thread.currentThread());
        }

        @Override
        public void onPatchResourcePrepare(final boolean succ, final Patch patch, final String reason) {
            StringBuilder sb = new StringBuilder();
            sb.append("onPatchResourcePrepare result: ");
            sb.append(succ);
            sb.append(" ---- thread: ");
            sb.append(Thread.currentThread());
        }

        @Override
        public void onPatchSoLoad(final boolean succ, final Patch patch, final String reason) {
            TraceLog.mark("");
            StringBuilder sb = new StringBuilder();
            sb.append("onPatchSoLoad result: ");
            sb.append(succ);
            sb.append(" ---- thread: ");
            sb.append(Thread.currentThread());
            TraceLog.mark("");
        }

        @Override
        public void onPatchSoPrepare(final boolean succ, final Patch patch, final String reason) {
            StringBuilder sb = new StringBuilder();
            sb.append("onPatchSoPrepare result: ");
            sb.append(succ);
            sb.append(" ---- thread: ");
            sb.append(Thread.currentThread());
        }

        @Override
        public void onPatchStart() {
            StringBuilder sb = new StringBuilder();
            sb.append("onPatchStart ---- thread: ");
            sb.append(Thread.currentThread());
            TraceLog.note("");
            TraceLog.trace("");
        }

        @Override
        public void onPatchVerify(final boolean succ, final Patch patch, final String reason) {
            StringBuilder sb = new StringBuilder();
            sb.append("onPatchVerify result: ");
            sb.append(succ);
            sb.append(" ---- thread: ");
            sb.append(Thread.currentThread());
        }

        @Override
        public void onRollbackApplied(final boolean succ, final Patch patch, final String reason) {
            StringBuilder sb = new StringBuilder();
            sb.append("onRollbackApplied result: ");
            sb.append(succ);
            sb.append(" ---- thread: ");
            sb.append(Thread.currentThread());
        }

        @Override
        public void onRollbackDex(final boolean succ, final Patch patch, final String reason) {
            StringBuilder sb = new StringBuilder();
            sb.append("onRollbackDex result: ");
            sb.append(succ);
            sb.append(" ---- thread: ");
            sb.append(Thread.currentThread());
        }

        @Override
        public void onRollbackResource(final boolean succ, final Patch patch, final String reason) {
            StringBuilder sb = new StringBuilder();
            sb.append("onRollbackResource result: ");
            sb.append(succ);
            sb.append(" ---- thread: ");
            sb.append(Thread.currentThread());
        }

        @Override
        public void onRollbackSo(final boolean succ, final Patch patch, final String reason) {
            TraceLog.note("");
            StringBuilder sb = new StringBuilder();
            sb.append("onRollbackSo result: ");
            sb.append(succ);
            sb.append(" ---- thread: ");
            sb.append(Thread.currentThread());
            TraceLog.note("");
        }

        @Override
        public void onRollbackStart() {
            StringBuilder sb = new StringBuilder();
            sb.append("onRollbackStart ---- thread: ");
            sb.append(Thread.currentThread());
        }
    }
}
