/*
 * Sets up hotfix patching for the app process and undoes applied patches; one shared instance is
 * reached through getInstance. init stores the config and context, wipes stored patch data when
 * the installed app version differs from the one the local patch was saved for, and starts a
 * high-priority "PatchThread". patch() posts a PatchExecutor to that thread's Handler, so init
 * must run before any patch call, because the handler is only created there. rollbackSync undoes
 * dex, so, resource and Flutter changes, then clears the current patch state, the origin patch
 * directory and the local patch info. It also reports rollback outcomes through PatchHttpWorker
 * and builds the query string of device and app fields used for network requests.
 */
package com.meituan.robust;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.robust.track.TrackHotfixApply;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.loader.FlutterApplicationInfo;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.view.FlutterMain;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.List;

import trace.TraceLog;

public class PatchManager {
    /**
     * Created eagerly when the class loads; with the private constructor, this is the only
     * instance.
     */
    private static final PatchManager sInstance = new PatchManager();
    private Handler mWorkHandler;
    /**
     * Created with the object but started only in init, so init must be called once: starting the
     * same thread a second time throws IllegalThreadStateException.
     */
    private HandlerThread mHandlerThread = new HandlerThread("PatchThread");
    /**
     * Cache for isMainProcess: null means not yet computed; after the first call it holds the
     * answer for the life of the process.
     */
    private Boolean mIsMainProcess = null;
    private PatchesInfo mCurrentPatchInfo;
    private PatchConfig mPatchConfig;
    private Context mContext;

    static {
        // Runs once, at class initialization (the first getInstance call); if the native library
        // cannot be loaded, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("ikbspatch");
    }

    private PatchManager() {
    }

    public static PatchManager getInstance() {
        return sInstance;
    }

    public void init(Context context, PatchConfig config) {
        this.mPatchConfig = config;
        this.mContext = context;
        // Both fields are assigned before this check, so a rejected call still overwrites any
        // earlier config and context.
        if (mPatchConfig == null || mContext == null) {
            throw new IllegalArgumentException("PatchConfig or Context can not be null!");
        }

        // 初始化全局未捕获异常处理
        PatchUncaughtExceptionHandler.getInstance().setDefaultUncaughtExceptionHandler();

        // 初始化app补丁目录
        PatchUtils.initPatchDirIfNeeded();

        // 检查应用是否更新，有更新的话删除补丁信息
        Patch localPatch = PatchUtils.getLocalPatchInfo(context);
        // Example: a patch stored under version "1.2.0" with the app now at "1.3.0" wipes the
        // patch dir, the local patch info, the crash info and the update info. getAppVersionName
        // returns "" when lookup fails, which also counts as a mismatch unless the stored version
        // is "".
        if (localPatch != null && !TextUtils.equals(localPatch.getAppVersion(), getInstance().getAppVersionName(context))) {
            PatchUtils.clearAllFiles(PatchUtils.getBasePatchDir());
            PatchUtils.clearLocalPatchInfo(context);
            PatchUtils.clearCrashInfo(context);
            //清除robust的版本信息
            PatchUtils.clearHotfixUpdateInfo(context);
        }

        // 初始化补丁工作线程
        mHandlerThread.setPriority(Thread.MAX_PRIORITY);
        // getLooper below blocks until the started thread has prepared its looper, so the Handler
        // is bound to the worker thread.
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Linear scan for the first byte equal to value; returns -1 when none matches.
     */
    private int indexOf(byte[] data, byte value) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Prefers /proc/self/cmdline and falls back to ActivityManager only when that yields null or
     * an empty name.
     */
    private String readProcessName(Context context) {
        // 嘗試從/proc讀進程名
        String procName = null;
        FileInputStream inputstream = null;
        try {
            // At most 64 bytes are read, so a longer process name is cut at 64 bytes.
            byte[] nameBytes = new byte[64];
            inputstream = new FileInputStream("/proc/self/cmdline");
            int length = inputstream.read(nameBytes);
            // cmdline holds NUL-separated arguments, so the name ends at the first NUL. If no NUL
            // comes after position 0, all bytes read are used. A read of -1 on an empty file makes
            // the length negative; the String constructor then throws, the exception is caught,
            // and procName stays null.
            procName = new String(nameBytes, 0, indexOf(nameBytes, (byte) 0x00) > 0 ? indexOf(nameBytes, (byte) 0x00) : length);
        } catch (Throwable ignored) {
        } finally {
            if (null != inputstream) {
                try {
                    inputstream.close();
                } catch (Throwable ignored) {
                }
            }
        }
        if (TextUtils.isEmpty(procName)) {
            // getRunningAppProcesses can return null; looping over it then throws, which is caught
            // and leaves procName null.
            try {
                int mypid = android.os.Process.myPid();
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == mypid) {
                        procName = info.processName;
                        break;
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return procName;
    }

    /**
     * The main process is the one whose name equals the package name, so a process such as
     * "pkg:remote" gives false, and so does a null name.
     */
    public boolean isMainProcess(Context context) {
        if (mIsMainProcess == null) {
            String procName = readProcessName(context);
            mIsMainProcess = context.getPackageName().equals(procName);
        }
        return mIsMainProcess;
    }

    public void patch() {
        patch(null, null);
    }

    public void patch(PatchCallBack callBack) {
        patch(null, callBack);
    }

    public void patch(Patch patch, PatchCallBack callBack) {
        // The patch work runs later, one task at a time, on the worker thread; a null patch is
        // passed through when the caller gives none.
        mWorkHandler.post(new PatchExecutor(callBack, patch));
    }

    public void rollback(PatchCallBack callBack) {
        // A default callback is substituted because rollbackSync does nothing at all when the
        // callback is null.
        if (callBack == null) {
            callBack = new PatchCallBackImpl();
        }
        rollbackSync(getInstance().getCurrentPatch(), callBack);
    }

    public void rollback() {
        rollbackSync(getInstance().getCurrentPatch(), new PatchCallBackImpl());
    }


    public Context getContext() {
        return mContext;
    }

    public PatchesInfo getCurrentPatchInfo() {
        return mCurrentPatchInfo;
    }

    public void setCurrentPatchInfo(PatchesInfo pInfo) {
        mCurrentPatchInfo = pInfo;
    }

    /**
     * Replaces the in-memory patch only; the trace marks on either side are the same call
     * repeated.
     */
    public void setCurrentPatch(Patch currentPatch) {
        TraceLog.traceMark("feawud3_1749457746508");
        this.currentPatch = currentPatch;
        TraceLog.traceMark("feawud3_1749457746508");
    }

    public Patch getCurrentPatch() {
        return currentPatch;
    }

    public PatchConfig getPatchConfig() {
        return mPatchConfig;
    }

    public Handler getHandler() {
        return mWorkHandler;
    }

    private Patch currentPatch;

    /**
     * Result and errors reach the caller only through callBack; with a null callback nothing is
     * deleted or reported. Success is uploaded with status 3 and failure with status 2.
     */
    public void rollbackSync(final Patch currentPatch, final PatchCallBack callBack) {
        if (callBack == null) {
            return;
        }
        try {
            callBack.onLogging("start rollback!");
            callBack.onRollbackStart();
            // With no patch recorded, nothing is undone in memory: only the origin patch files and
            // local info are cleared, and success is reported.
            if (currentPatch == null) {
                // 删除所有原始补丁文件
                String originPatchDir = PatchConstants.ORIGIN_PATCH_DIR;
                callBack.onLogging("delete all files in: " + originPatchDir);
                PatchUtils.clearAllFiles(originPatchDir);

                // 删除本地补丁相关信息
                PatchUtils.clearLocalPatchInfo(mContext);

                callBack.onRollbackApplied(true, currentPatch, "no patch to rollback!");
                return;
            }
            final PatchType patchType = currentPatch.getPatchType();
            // A patch without a type is treated the same way as no patch: files and info are
            // cleared, and success is reported.
            if (patchType == null) {
                String originPatchDir = PatchConstants.ORIGIN_PATCH_DIR;
                callBack.onLogging("delete all files in: " + originPatchDir);
                PatchUtils.clearAllFiles(originPatchDir);
                // 删除本地补丁相关信息
                PatchUtils.clearLocalPatchInfo(mContext);

                //回调成功
                callBack.onRollbackApplied(true, currentPatch, "no patch type!");
                return;
            }
            // When resources or Flutter are involved, the whole rollback is posted to the front of
            // the main thread's queue. rollbackSync then returns before any of it runs, callbacks
            // arrive later on the main thread, and exceptions there bypass the outer catch below.
            if (patchType.hasRes || patchType.hasFlutter) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        TraceLog.traceBegin("cmoaic2_1749457746507");
                        try {
                            // Order on this path is so, then dex, then resources; each step throws
                            // on failure, so a later step is skipped once an earlier one fails.
                            if (patchType.hasSo) {
                                rollbackSo(currentPatch, callBack);
                            }
                            if (patchType.hasDex) {
                                rollbackDex(currentPatch, callBack);
                            }
                            if (patchType.hasRes || patchType.hasFlutter) {
                                rollbackResource(currentPatch, callBack);
                            }
                            //回调成功
                            callBack.onRollbackApplied(true, currentPatch, "patch rollback success!");
                            uploadRollbackLog(currentPatch, 3, "patch rollback success!", 0);
                        } catch (Throwable t) {
                            // If reporting the failure itself throws, the state and files are
                            // still cleared before that exception is rethrown.
                            try {
                                // 回调失败
                                callBack.onRollbackApplied(false, currentPatch, "patch rollback failed! exception: " + t.getMessage());
                                callBack.onLogging("patch rollback failed!");
                                //打点失败
                                uploadRollbackLog(currentPatch, 2, "patch rollback failed! exception: " + t.getMessage(), 0);
                            } catch (Throwable ex) {
                                //删除所有原始补丁文件
                                getInstance().setCurrentPatchInfo(null);
                                getInstance().setCurrentPatch(null);
                                String originPatchDir = PatchConstants.ORIGIN_PATCH_DIR;
                                callBack.onLogging("delete all files in: " + originPatchDir);
                                PatchUtils.clearAllFiles(originPatchDir);

                                // 删除本地补丁相关信息
                                PatchUtils.clearLocalPatchInfo(mContext);
                                throw ex;
                            }
                            // 删除所有原始补丁文件
                            getInstance().setCurrentPatchInfo(null);
                            getInstance().setCurrentPatch(null);
                            String originPatchDir = PatchConstants.ORIGIN_PATCH_DIR;
                            callBack.onLogging("delete all files in: " + originPatchDir);
                            PatchUtils.clearAllFiles(originPatchDir);

                            // 删除本地补丁相关信息
                            PatchUtils.clearLocalPatchInfo(mContext);
                            return;
                        }
                        // 删除所有原始补丁文件
                        getInstance().setCurrentPatchInfo(null);
                        getInstance().setCurrentPatch(null);
                        String originPatchDir = PatchConstants.ORIGIN_PATCH_DIR;
                        callBack.onLogging("delete all files in: " + originPatchDir);
                        PatchUtils.clearAllFiles(originPatchDir);

                        // 删除本地补丁相关信息
                        PatchUtils.clearLocalPatchInfo(mContext);
                    }
                });
            } else if (patchType.hasDex || patchType.hasSo) {
                try {
                    //回滚dex
                    if (patchType.hasDex) {
                        rollbackDex(currentPatch, callBack);
                    }
                    if (patchType.hasSo) {
                        rollbackSo(currentPatch, callBack);
                    }

                    //回调成功
                    callBack.onRollbackApplied(true, currentPatch, "patch rollback success!");

                    //上传统计
                    uploadRollbackLog(currentPatch, 3, "patch rollback success!", 0);
                } catch (Throwable e) {
                    // Same pattern as the main-thread path: report and upload the failure, clean
                    // up whatever the outcome, and rethrow only if reporting threw.
                    try {
                        //回调失败
                        callBack.onRollbackApplied(false, currentPatch, "patch rollback failed! exception: " + e.getMessage());
                        callBack.onLogging("patch rollback failed!");
                        uploadRollbackLog(currentPatch, 2, "patch rollback failed! exception: " + e.getMessage(), 0);
                    } catch (Throwable t) {
                        // 删除所有原始补丁文件
                        getInstance().setCurrentPatchInfo(null);
                        getInstance().setCurrentPatch(null);
                        String originPatchDir = PatchConstants.ORIGIN_PATCH_DIR;
                        callBack.onLogging("delete all files in: " + originPatchDir);
                        PatchUtils.clearAllFiles(originPatchDir);

                        // 删除本地补丁相关信息
                        PatchUtils.clearLocalPatchInfo(mContext);
                        throw t;
                    }
                    // 删除所有原始补丁文件
                    getInstance().setCurrentPatchInfo(null);
                    getInstance().setCurrentPatch(null);
                    String originPatchDir = PatchConstants.ORIGIN_PATCH_DIR;
                    callBack.onLogging("delete all files in: " + originPatchDir);
                    PatchUtils.clearAllFiles(originPatchDir);

                    // 删除本地补丁相关信息
                    PatchUtils.clearLocalPatchInfo(mContext);
                    return;
                }
                // 删除所有原始补丁文件
                getInstance().setCurrentPatchInfo(null);
                getInstance().setCurrentPatch(null);
                String originPatchDir = PatchConstants.ORIGIN_PATCH_DIR;
                callBack.onLogging("delete all files in: " + originPatchDir);
                PatchUtils.clearAllFiles(originPatchDir);

                // 删除本地补丁相关信息
                PatchUtils.clearLocalPatchInfo(mContext);
            } else {
                //回调失败
                callBack.onRollbackApplied(false, currentPatch, "patch type empty!");
                return;
            }
        } catch (Throwable e) {
            // Catches anything thrown on the synchronous path, including what the failure handlers
            // rethrow. A null patch is skipped because uploadRollbackLog reads fields from it.
            if (currentPatch != null) {
                //回调失败
                callBack.onRollbackApplied(false, currentPatch, "patch type empty!");
                uploadRollbackLog(currentPatch, 2, "patch rollback failed! exception: " + e.getMessage(), 0);
            }
        }
    }

    public String getQueryUrl() {
        // The URL getters give null before init, while the string getters below give "".
        return (mPatchConfig != null ? mPatchConfig.getQueryUrl() : null);
    }

    public String getUploadUrl() {
        return (mPatchConfig != null ? mPatchConfig.getUploadUrl() : null);
    }

    public String getAppName() {
        return mPatchConfig != null ? mPatchConfig.getAppName() : "";
    }

    public String getUid() {
        return mPatchConfig != null ? mPatchConfig.getUid() : "";
    }

    public String getCc() {
        return mPatchConfig != null ? mPatchConfig.getCc() : "";
    }

    public String getEvid() {
        return PatchUtils.getEvid(mContext);
    }

    public String getDevi() {
        return PatchUtils.getDevi();
    }

    public String getUa() {
        String ua = "";
        // Spaces are removed from the joined string, e.g. "ABC" + "Model 5" gives "ABCModel5"; any
        // error leaves "".
        try {
            ua = Build.MANUFACTURER + Build.MODEL;
            ua = ua.replace(" ", "");
        } catch (Throwable e) {
        }
        return ua;
    }

    public String getAppVersionName(Context context){
        TraceLog.traceMark("womstd3_1749457746508");
        String versionName = "";
        try {
            // versionName can itself be null when the package declares none; lookup failures give
            // "".
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Throwable e) {
        }
        TraceLog.traceMark("womstd3_1749457746508");
        return versionName;
    }
    public String getOsVersion() {
        // E.g. SDK level 33 gives "android_33".
        return "android_" + Build.VERSION.SDK_INT;
    }

    /**
     * Sequence counter for getAtomString; it counts only calls made after init, so the first
     * request after init gets seq=1.
     */
    private int netIndex = 0;
    /**
     * synchronized so that concurrent callers each get a distinct, increasing seq value.
     */
    public synchronized String getAtomString() {
        // Before init there is no config to read, so "" is returned and the counter is not
        // advanced.
        if (mPatchConfig == null || mContext == null) {
            TraceLog.traceEnd("");
            TraceLog.traceEnd("");
            return "";
        }
        netIndex++;
        // Produces e.g.
        // "uid=42&osversion=android_33&ua=ABCModel5&appname=...&appversion=1.3.0&cc=...&cv=...&evid=...&seq=1".
        StringBuilder sb = new StringBuilder().append("uid=").append(mPatchConfig.getUid())
                .append("&osversion=").append(getOsVersion())
                .append("&ua=").append(getUa()).append("&appname=").append(mPatchConfig.getAppName())
                .append("&appversion=").append(getAppVersionName(mContext))
                .append("&cc=").append(mPatchConfig.getCc())
                .append("&cv=").append(mPatchConfig.getCv())
                .append("&evid=").append(getEvid())
                .append("&seq=").append(netIndex);
        TraceLog.traceEnd("");
        TraceLog.traceEnd("");
        return sb.toString();
    }

    public void installApk(String apkPath) {
        PatchUtils.tryInstallApk(apkPath);
    }

    private void rollbackSo(final Patch currentPatch, final PatchCallBack callBack) {
        // With a null callback the lib directory is not cleared.
        if (callBack == null) {
            return;
        }
        try {
            // Deletes every file in the app lib dir that the patch used for native libraries.
            PatchUtils.clearAllFiles(PatchConstants.APP_LIB_DIR);
            callBack.onRollbackSo(true, currentPatch, "so rollback success!");
        } catch (Throwable t) {
            callBack.onRollbackSo(false, currentPatch, "so rollback failed! exception: " + t.getMessage());
            // Rethrown so that rollbackSync's catch runs its failure report and cleanup.
            throw new IllegalStateException(t);
        }
    }

    /**
     * Reads the class list from the PatchesInfo held in mCurrentPatchInfo, so setCurrentPatchInfo
     * must have been called; a null or empty list is reported and thrown as a failure.
     */
    private void rollbackDex(Patch currentPatch, PatchCallBack callBack) {
        if (callBack == null) {
            return;
        }
        try {
            // 通过补丁信息配置文件获取配置的待替换类
            PatchesInfo pInfo = getInstance().getCurrentPatchInfo();
            if (pInfo == null) {
                callBack.onRollbackDex(false, currentPatch, "current patch info is null!");
                callBack.onLogging("current patch info is null!");
                throw new IllegalStateException("current patch info is null!");
            }
            List<PatchedClassInfo> patchedClasses = pInfo.getPatchedClassesInfo();
            if (patchedClasses == null || patchedClasses.isEmpty()) {
                callBack.onRollbackDex(false, currentPatch, "no class found to rollback!");
                callBack.onLogging("no class found to rollback!");
                throw new IllegalStateException("no class found to rollback!");
            }
            for (PatchedClassInfo patchedClassInfo : patchedClasses) {
                String patchedClassName = patchedClassInfo.patchedClassName;
                String patchClassName = patchedClassInfo.patchClassName;
                callBack.onLogging("patchedClassName: " + patchedClassName);
                callBack.onLogging("patchClassName: " + patchClassName);

                // A class name that cannot be loaded throws here and fails the whole dex rollback,
                // even if earlier classes were already reset.
                Class<?> patchedClass = Class.forName(patchedClassName);
                Field[] fields = patchedClass.getDeclaredFields();

                for (Field field : fields) {
                    // Fields are matched by comparing canonical type names, not Class objects.
                    if (TextUtils.equals(field.getType().getCanonicalName(), ChangeQuickRedirect.class.getCanonicalName())
                            && TextUtils.equals(field.getDeclaringClass().getCanonicalName(), patchedClass.getCanonicalName())) {
                        callBack.onLogging("find ChangeQuickRedirect: " + patchClassName);
                        field.setAccessible(true);
                        // Setting with a null target works only for static fields; an instance
                        // field of this type throws here, which ends the rollback as a failure.
                        field.set(null, null);
                    }
                }
            }
            callBack.onRollbackDex(true, currentPatch, "dex rollback success!");
            callBack.onLogging("dex rollback success!");
        } catch (Throwable e) {
            callBack.onRollbackDex(false, currentPatch, "dex rollback failed! exception: " + e.getMessage());
            throw new IllegalStateException(e);
        }

    }

    //添加了资源补丁后，回退需要
    private void rollbackResource(final Patch currentPatch, final PatchCallBack callBack) {
        TraceLog.traceBegin("");
        TraceLog.traceMark("");
        String tAotSharedLibraryName = "libapp.so";
        Bundle metaData = mContext.getApplicationInfo().metaData;
        if (null != metaData) {
            tAotSharedLibraryName = metaData.getString("FlutterLoader.aot-shared-library-name", "libapp.so");
        }

        // 将aotSharedLibraryName字段恢复为原始的库名
        boolean success = false;
        try {
            Field sAotSharedLibraryName = FlutterMain.class.getDeclaredField("sAotSharedLibraryName");
            sAotSharedLibraryName.setAccessible(true);
            sAotSharedLibraryName.set(null, tAotSharedLibraryName);
            success = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Runs only when the static FlutterMain field could not be set.
        if (!success) {
            try {
                Object flutterLoader = PatchReflectUtils.invoke(FlutterLoader.class, null, "getInstance");
                Field aotSharedLibraryName = FlutterLoader.class.getDeclaredField("aotSharedLibraryName");
                aotSharedLibraryName.setAccessible(true);
                aotSharedLibraryName.set(flutterLoader, tAotSharedLibraryName);
                success = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }


        if (!success) {
            try {
                Class flutterInjector = FlutterInjector.class;


                // Walks FlutterInjector.instance() to its flutterLoader, then to
                // flutterApplicationInfo, and sets aotSharedLibraryName there.
                Object instance = PatchReflectUtils.invoke(flutterInjector, null, "instance");
                Object flutterLoader = PatchReflectUtils.getField(flutterInjector, instance, "flutterLoader");
                Object flutterApplicationInfo = PatchReflectUtils.getField(FlutterLoader.class, flutterLoader, "flutterApplicationInfo");
                PatchReflectUtils.setField(FlutterApplicationInfo.class, flutterApplicationInfo, "aotSharedLibraryName", tAotSharedLibraryName);
            } catch (Throwable e) {
                e.printStackTrace();
                //回调失败
                callBack.onRollbackResource(false, currentPatch, "flutter resource rollback failed! exception: " + e.getMessage());
                throw new IllegalStateException(e);
            }
        }
        try {
            //替换UI的资源
            String apkPath = getInstance().getContext().getApplicationInfo().sourceDir;
            PatchResourceUtils.isResourceCanPatch(mContext);
            PatchResourceUtils.monkeyPatchExistingResources(mContext, apkPath);
            callBack.onRollbackResource(true, currentPatch, "common resource rollback succcess!");
        } catch (Throwable e) {
            //回调失败
            callBack.onRollbackResource(false, currentPatch, "common resource rollback failed! exception: " + e.getMessage());
        }

    }

    /**
     * Needs a non-null patch for the url, md5 and version fields; every caller in this class
     * passes a cost of 0.
     */
    private void uploadRollbackLog(Patch currentPatch, int status, String error_msg, long cost) {
        TrackHotfixApply mTrackRollback = new TrackHotfixApply();
        mTrackRollback.app_name = getInstance().getAppName();
        mTrackRollback.app_version = getInstance().getAppVersionName(getInstance().getContext());
        mTrackRollback.patch_url = currentPatch.getUrl();
        mTrackRollback.patch_md5 = currentPatch.getMd5();
        mTrackRollback.patch_version = currentPatch.getVersion();
        mTrackRollback.status = String.valueOf(status);
        mTrackRollback.error_msg = error_msg;
        mTrackRollback.cost = String.valueOf(cost);
        PatchHttpWorker.uploadLog("hotfix_apply", "quality", mTrackRollback);
    }
}
