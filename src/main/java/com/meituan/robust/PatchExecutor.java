/*
 * Runs one hot-fix pass as a Runnable. It first picks a patch: either the pushed patch given to
 * the constructor, or one queried from the server and compared with the locally stored one. It
 * then makes sure the zip is downloaded and its md5 matches, and inspects the zip to choose
 * between an APK update and loading its dex, so, resource and Flutter parts. Dex/so and resource
 * preparation run on up to two worker threads joined by a CountDownLatch, and they report back
 * through the dexStatus, soStatus and resStatus fields. Dex classes are then redirected by setting
 * static ChangeQuickRedirect fields, while resources and the Flutter library are switched on the
 * main thread. Each stage reports to the PatchCallBack and uploads query, download or apply
 * tracking events; several failure paths roll back through PatchManager.
 */
package com.meituan.robust;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.robust.track.TrackHotfixApply;
import com.meituan.robust.track.TrackHotfixDownload;
import com.meituan.robust.track.TrackHotfixQuery;

import dalvik.system.PathClassLoader;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.loader.FlutterApplicationInfo;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.view.FlutterMain;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipFile;

import org.json.JSONObject;

import trace.TraceLog;

public class PatchExecutor implements Runnable {

    /**
     * Receives every progress and result event. The constructor replaces a null argument with
     * PatchCallBackImpl, so this is non-null once the executor is built.
     */
    private PatchCallBack mPatchCallBack;
    private PatchConfig mPatchConfig;
    /**
     * When non-null, getPatch takes the push path and the server is not queried; the patch is
     * flagged as assigned before it is compared.
     */
    private Patch mSpecialPatch; // 推模式下的补丁
    private Context mContext;

    /**
     * Written true by the worker threads only when their part succeeds, and read by realPatch
     * after gate.await(). The countDown/await pairing makes these writes visible to the waiting
     * thread. They start false, so a part whose worker threw reads as failed.
     */
    private boolean dexStatus;
    private boolean soStatus;
    private boolean resStatus;
    /**
     * Hold the last dex or resource load error and are sent as error_msg in apply events with
     * codes 1010 and 1012.
     */
    private String dexLoadErrorMsg = "";
    private String resLoadErrorMsg = "";
    /**
     * Millisecond timestamps from System.currentTimeMillis, taken at the start of the query,
     * download and apply stages; each event's cost is the current time minus the matching one.
     */
    public long startQueryTime;
    public long startDownloadTime;
    public long startApplyTime;

    /**
     * Context and config are read from the PatchManager singleton at construction time, not when
     * run() starts. If either is null then, preCheck fails and run() returns before any callback
     * fires.
     */
    public PatchExecutor(PatchCallBack callBack, Patch specialPatch) {
        if (callBack == null) {
            callBack = new PatchCallBackImpl();
        }
        this.mContext = PatchManager.getInstance().getContext();
        this.mPatchCallBack = callBack;
        this.mPatchConfig = PatchManager.getInstance().getPatchConfig();
        this.mSpecialPatch = specialPatch;
    }

    /**
     * Gate for run(): the callback is checked too, although the constructor already fills it.
     */
    private boolean preCheck() {
        return !(mContext == null || mPatchCallBack == null || mPatchConfig == null);
    }

    /**
     * Chooses the patch for this run. Without a pushed patch it defers to getPatchInfo. With a
     * pushed patch and a current patch in PatchManager, both version strings are parsed as ints
     * and the higher wins. Ties keep the current one. Example: push "12", local "10" gives 12 >
     * 10, so the local cache is wiped and the push patch is used.
     */
    private Patch getPatch() {
        Patch patch;
        // 1. 获取服务器补丁
        if (null == mSpecialPatch) {
            patch = getPatchInfo();
        } else {
            // The assign flag is what getPatchInfo looks for on a stored patch when a later server
            // query returns nothing.
            mSpecialPatch.setAssign(true);
            Patch currentPatch = PatchManager.getInstance().getCurrentPatch();
            // 2. 比较本地和服务器及时响应补丁的版本号
            mPatchCallBack.onLogging("compare patches between local and push");
            if (currentPatch != null) {
                String pushVersion = mSpecialPatch.getVersion();
                String localVersion = currentPatch.getVersion();
                int pushVersionNumber = -1;
                int localVersionNumber = -1;
                // A push version that does not parse returns null, so run() reports a fetch
                // failure and nothing is applied.
                try {
                    pushVersionNumber = Integer.parseInt(pushVersion);
                    mPatchCallBack.onLogging("push patch version: " + pushVersionNumber);
                } catch (Throwable ignore) {
                    return null;
                }

                // An unparsable local version wipes the cache and leaves localVersionNumber at -1,
                // so any push version of 0 or more wins. Example: local "x", push "3" gives 3 >
                // -1, so the push patch is used.
                try {
                    localVersionNumber = Integer.parseInt(localVersion);
                    mPatchCallBack.onLogging("local patch version: " + localVersionNumber);
                } catch (Throwable ignore) {
                    cleanLocalCache();
                }

                // Equal numbers keep the current patch. Example: push 10, local 10 keeps local,
                // and run() later skips it if it was already applied with the same md5.
                if (pushVersionNumber <= localVersionNumber) {
                    mPatchCallBack.onLogging("server patch is out-of-date, ignore it");
                    // 推送补丁版本号过期，继续使用当前补丁
                    patch = currentPatch;
                } else {
                    mPatchCallBack.onLogging("local patch is out-of-date, need rollback");
                    // 推送补丁版本号较新，清除本地补丁并使用推送补丁
                    cleanLocalCache();
                    patch = mSpecialPatch;
                }
            } else {
                // No current patch in memory, so the pushed patch is used as is, without
                // comparison or cache cleanup.
                patch = mSpecialPatch;
            }
        }
        return patch;
    }

    /**
     * 下载补丁
     */
    private boolean ensurePatchExist(final Patch patch) {
        TraceLog.enter("");
        TraceLog.exit("");
        // Returns true only when the zip at the patch's local path exists and its md5 matches,
        // downloading at most once. A null patch returns false with no callback.
        if (patch == null) {
            return false;
        }
        File patchFile = new File(patch.getLocalPath());

        // 1. 补丁文件存在，验证md5成功则返回
        if (patchFile.exists() && TextUtils.equals(patch.getMd5(), PatchUtils.getMD5(patchFile))) {
            // Already present and intact: no download, no download callback and no download event.
            return true;
        } else {
            // 2. 如果不存在执行下载动作
            // hotfix_download 埋点
            TrackHotfixDownload eventDownload = new TrackHotfixDownload();
            eventDownload.app_name = PatchManager.getInstance().getAppName();
            eventDownload.app_version = PatchManager.getInstance().getAppVersionName(PatchManager.getInstance().getContext());
            eventDownload.patch_url = patch.getUrl();
            eventDownload.patch_md5 = patch.getMd5();
            eventDownload.patch_version = patch.getVersion();

            startDownloadTime = System.currentTimeMillis();
            try {
                // 执行补丁下载
                PatchHttpWorker.download(patch.getUrl(), PatchConstants.ORIGIN_PATCH_PATH);
                // The download goes to ORIGIN_PATCH_PATH, but existence is then checked at
                // patch.getLocalPath(). Patches built by getPatchInfo set their local path to that
                // same constant.
                long cost = System.currentTimeMillis() - startDownloadTime;
                if (new File(patch.getLocalPath()).exists()) {
                    mPatchCallBack.onLogging("patch download success!");
                    mPatchCallBack.onPatchDownload(true, patch, "patch download success!");
                    // 如果校验成功则上报埋点
                    if (verifyPatch(patch)) {
                        // Only a verified file yields status 1 in the download event, with error
                        // code 0.
                        mPatchCallBack.onLogging("patch verify success!");
                        uploadDownloadLog(patch, 1, 0, "", cost);
                        return true;
                    }
                    // 删除指定版本号下的所有文件
                    PatchUtils.clearPatchDirByVersion(patch.getVersion());
                    // The whole version directory is cleared before reporting. The failure goes
                    // through onPatchApplied rather than onPatchDownload, with download code 1003.
                    mPatchCallBack.onLogging("patch verify failed!");
                    mPatchCallBack.onPatchApplied(false, patch, "patch verify failed!");
                    uploadDownloadLog(patch, 0, 1003, "patch verify error!", cost);
                    return false;
                } else {
                    mPatchCallBack.onLogging("patch download failed! exception: patch not exist!");
                    mPatchCallBack.onPatchDownload(false, patch, "patch download failed! exception: patch not exist!");
                    uploadDownloadLog(patch, 0, 1001, "patch not exist!", cost);
                    return false;
                }
            } catch (Throwable e) {
                // Any throw from the download, existence check or verification ends here: a
                // download failure callback, code 1002 with the exception message, and a false
                // result.
                mPatchCallBack.onLogging("patch download failed! exception: " + e.getMessage());
                mPatchCallBack.onPatchDownload(false, patch, "patch download failed! exception: " + e.getMessage());
                long cost = System.currentTimeMillis() - startDownloadTime;
                uploadDownloadLog(patch, 0, 1002, e.getMessage(), cost);
            }
            return false;
        }
    }

    /**
     * Fixed order: precheck, fetch, safe-mode check, skip if already applied, download and verify,
     * then apply. Each early exit reports through the callback first.
     */
    @Override
    public void run() {
        try {
            // 1.预置条件检测
            if (!this.preCheck()) {
                return;
            }
            mPatchCallBack.onLogging("hotfix start!");
            mPatchCallBack.onPatchStart();

            // 2.获取补丁实例
            Patch mPatch = getPatch();
            // A null patch comes from a failed push-version parse, a server error, missing server
            // data or an empty local store.
            if (mPatch == null) {
                mPatchCallBack.onLogging("fetch patch failed!");
                mPatchCallBack.onPatchFetched(false, null, "patch is null!");
                return;
            }
            mPatchCallBack.onLogging("fetch patch success!");
            mPatchCallBack.onPatchFetched(true, mPatch, "patch not null!");

            // 3.启动安全模式（多次宕机后）
            boolean mResult = PatchUtils.getHotfixStatus(mContext, mPatch);
            if (!mResult) {
                mPatchCallBack.onLogging("use safe mode, crash times exceeded!");
                mPatchCallBack.onPatchApplied(false, mPatch, "use safe mode, crash times exceeded!");
                uploadApplyLog(mPatch, -1, 0, "use safe mode, crash times exceeded!", 0L);
                PatchManager.getInstance().rollback();
                return;
            }

            // 4.版本号比较
            Patch currentPatch = PatchManager.getInstance().getCurrentPatch();
            // Skips work only when version and md5 both equal those of the in-memory current patch
            // and that patch is marked applied. A version match with a different md5 is applied
            // again.
            if (currentPatch != null
                    && TextUtils.equals(currentPatch.getVersion(), mPatch.getVersion())
                    && TextUtils.equals(currentPatch.getMd5(), mPatch.getMd5())
                    && currentPatch.isAppliedSuccess()) {
                mPatchCallBack.onLogging("patch is applied: " + currentPatch.getLocalPath());
                mPatchCallBack.onPatchApplied(true, currentPatch, "patch already applied!");
                return;
            }

            // 5.应用补丁
            mPatchCallBack.onLogging("patch not applied: " + mPatch.getLocalPath());
            // 确保补丁已下载，再应用
            if (ensurePatchExist(mPatch)) {
                // realPatch may finish later on a background thread or on the main thread, so
                // run() can return before the final apply result is known.
                realPatch(mPatch);
            } else {
                mPatchCallBack.onPatchApplied(false, mPatch, "applied failed, patch not exist!");
            }
        } catch (Throwable t) {
            // Catches anything thrown on this thread and rolls back. Exceptions in the threads and
            // main-thread task started by realPatch never reach here.
            mPatchCallBack.onLogging("PatchExecutor Exception: " + t.getMessage());
            t.printStackTrace();
            PatchManager.getInstance().rollback();
        }
    }

    /**
     * 拉模式查询补丁(拉模式，主动热更)
     */
    private Patch getPatchInfo() {
        // Pull mode: asks the server for patch info and returns either the stored local patch or a
        // freshly built one describing the server patch. The freshly built one is returned only
        // after the local patch files and stored info are wiped.
        Patch patch = null;
        try {
            mPatchCallBack.onLogging("start fetch patch from server");
            // 1.查询补丁信息
            startQueryTime = System.currentTimeMillis();
            // Blocking network call. A null result means no server answer, and only a stored patch
            // flagged as assigned is then accepted.
            byte[] resultBytes = PatchHttpWorker.queryPatch();
            long endTime = System.currentTimeMillis();

            if (resultBytes == null) {
                // 2.获取补丁信息为空
                mPatchCallBack.onLogging("no server patch, try to find assign patch");
                patch = PatchUtils.getLocalPatchInfo(mContext);
                // A stored patch without the assign flag is discarded by rolling back, so an
                // ordinary pulled patch does not outlive a query that returns nothing.
                if (patch != null && patch.isAssign()) {
                    mPatchCallBack.onLogging("find assign patch, return local patch immediately");
                    return patch;
                }
                // 如果没找到，回滚并返回空
                mPatchCallBack.onLogging("no assign patch, need rollback");
                PatchManager.getInstance().rollback();
                return null;
            }

            long cost = endTime - startQueryTime;
            String resultMsg = new String(resultBytes);
            mPatchCallBack.onLogging("result: " + resultMsg);
            // 3.解析补丁JSON
            JSONObject result = new JSONObject(resultMsg);
            // optInt yields 0 for a missing key, so a response without dm_error counts as success.
            int dm_error = result.optInt("dm_error");
            if (dm_error != 0) {
                // 3.1 如果 dm_error 不等于0，则执行回滚
                mPatchCallBack.onLogging("dm_error != 0, need rollback");
                PatchManager.getInstance().rollback();
                uploadQueryLog("unknown", "unknown", "unknown", 0, dm_error, cost);
                return null;
            }
            String data = result.optString("data");

            // org.json's optString turns a JSON null into the text "null", so both an absent value
            // and an explicit null take this rollback path.
            if (TextUtils.isEmpty(data) || TextUtils.equals(data, "null")) {
                // 3.2 如果返回data=null，则执行回滚
                mPatchCallBack.onLogging("server no config, need rollback");
                PatchManager.getInstance().rollback();
                uploadQueryLog("unknown", "unknown", "unknown", 1, 1001, cost);
                return null;
            }
            JSONObject resultData = new JSONObject(data);
            String url = resultData.optString("url");
            String md5 = resultData.optString("");
            String version = resultData.optString("version");
            // Reports a successful query with status 1 and error code 0 (dm_error is 0 at this
            // point).
            uploadQueryLog(url, md5, version, 1, dm_error, cost);

            // 4.查询本地有没有已经下载好的补丁
            mPatchCallBack.onLogging("start fetch patch from local");
            Patch localPatchInfo = PatchUtils.getLocalPatchInfo(mContext);
            mPatchCallBack.onLogging("compare patches, return the latest patch");

            int versionServer = -1;
            int versionLocal = -1;
            // Versions are compared only when a stored patch exists. Without one, control falls
            // straight to building the server patch.
            if (localPatchInfo != null) {
                String localVersion = localPatchInfo.getVersion();
                try {
                    // A parse failure leaves versionServer at -1, which the next branch treats as
                    // "use local".
                    versionServer = Integer.parseInt(version);
                    mPatchCallBack.onLogging("server patch version: " + versionServer);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    versionLocal = Integer.parseInt(localVersion);
                    mPatchCallBack.onLogging("local patch version: " + versionLocal);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An invalid server version keeps the local patch regardless of its own version.
                if (versionServer == -1) {
                    // 4.1 服务器补丁版本号无效，使用本地补丁
                    return localPatchInfo;
                } else {
                    // Example: server 5, local 7 gives 5 < 7, so the local patch is kept and the
                    // server one ignored.
                    if (versionServer < versionLocal) {
                        // 4.2 本地补丁版本号新于服务器补丁版本号，使用本地最新补丁
                        mPatchCallBack.onLogging("server patch is out-of-date, ignore it");
                        patch = localPatchInfo;
                        return patch;
                    } else if (versionServer == versionLocal) {
                        if (TextUtils.equals(url, localPatchInfo.getUrl())
                                && TextUtils.equals(version, localPatchInfo.getVersion())
                                && TextUtils.equals(md5, localPatchInfo.getMd5())) {
                            // 4.3 同一版本且md5等，视为同一补丁，使用本地补丁
                            mPatchCallBack.onLogging("local patch exist, return local patch immediately");
                            patch = localPatchInfo;
                            return patch;
                        }
                    }
                }
            }

            // 5.清理本地补丁，重新构建服务器补丁
            mPatchCallBack.onLogging("local patch is out-of-date, using server patch");
            // Rebuild path: the whole origin patch directory and the stored info are removed, and
            // the directories are recreated. The new patch points its local path at
            // ORIGIN_PATCH_PATH, where ensurePatchExist downloads.
            PatchUtils.clearAllFiles(PatchConstants.ORIGIN_PATCH_DIR);
            PatchUtils.clearLocalPatchInfo(mContext);
            PatchUtils.initPatchDirIfNeeded();
            patch = new Patch();
            patch.setUrl(url);
            patch.setMd5(md5);
            patch.setVersion(version);
            patch.setName(mPatchConfig.getAppName());
            patch.setLocalPath(PatchConstants.ORIGIN_PATCH_PATH);
            patch.setAppVersion(PatchManager.getInstance().getAppVersionName(mContext));
            // The PatchesInfoImpl class name embeds the version. Example: version "12" gives a
            // package ending in "patch12", and fixDex loads exactly this name.
            String fullName = "com.meituan.robust.patch" + version + ".PatchesInfoImpl";
            patch.setPatchesInfoImplClassFullName(fullName);
        } catch (Throwable t) {
            // 6.异常，使用本地补丁
            mPatchCallBack.onLogging("Network Exception: " + t.getMessage());
            t.printStackTrace();
            // Any failure, from the network call or JSON parsing, falls back to the stored local
            // patch, which may be null.
            patch = PatchUtils.getLocalPatchInfo(mContext);
        }
        return patch;
    }

    // 上传查询补丁的日志
    private void uploadQueryLog(String url, String md5, String patch_version, int status, int error_code, long cost) {
        // Status, error code and cost are sent as strings in a "hotfix_query" event under the
        // "quality" category.
        TraceLog.record("");
        TraceLog.exit("");
        //hotfix_query 埋点
        TrackHotfixQuery hotfixQuery = new TrackHotfixQuery();
        hotfixQuery.status = String.valueOf(status);
        hotfixQuery.app_name = mPatchConfig.getAppName();
        hotfixQuery.app_version = PatchManager.getInstance().getAppVersionName(mContext);
        hotfixQuery.patch_url = url;
        hotfixQuery.patch_version = patch_version;
        hotfixQuery.patch_md5 = md5;
        hotfixQuery.error_code = String.valueOf(error_code);
        hotfixQuery.cost = String.valueOf(cost);
        PatchHttpWorker.uploadLog("hotfix_query", "quality", hotfixQuery);
    }

    //处理补丁
    private void realPatch(final Patch patch) {
        // Opens the zip only to detect its parts. Then either hands off an APK update, reports an
        // empty patch, or prepares and loads dex/so/res/Flutter. The apply cost is measured from
        // this timestamp.
        startApplyTime = System.currentTimeMillis();
        ZipFile patchFile = null;
        PatchType patchType = null;
        try {
            // 1.读取补丁压缩包
            patchFile = new ZipFile(patch.getLocalPath());
            // 2.验证并获取补丁的类型（dex、so、res）
            patchType = PatchUtils.getPatchType(patchFile);
            // Stored on the patch because the dex/so worker reads hasSo from patch.getPatchType()
            // rather than from the local variable.
            patch.setPatchType(patchType);
            mPatchCallBack.onLogging("current patch hasDex: " + patchType.hasDex + ", hasSo: " + patchType.hasSo + ", hasRes: " + patchType.hasRes + ", hasApk: " + patchType.hasApk + ", hasFlutter: " + patchType.hasFlutter);

            // 3.没有dex、so、res时，只处理apk更新或空补丁
            if (!patchType.hasDex && !patchType.hasSo && !patchType.hasRes) {
                // With no dex, so or res, the APK alone decides. Flutter content without any of
                // those three still counts as an empty patch.
                if (patchType.hasApk) {
                    // 4.仅有apk时，提取apk并通知更新
                    new Thread(new Runnable() {
                        // Runs off the calling thread, and onPatchContinue below fires right away
                        // without waiting for extraction or the install request.
                        @Override
                        public void run() {
                            try {
                                // 4.1 获取安装时间
                                long mCurrentInstallTime = PatchUtils.getInstallTime();
                                // 4.2 获取补丁apk路径
                                String originApkPath = PatchUtils.getPatchApkByVersion(patch.getVersion());
                                File originApk = new File(originApkPath);
                                if (originApk.exists()) {
                                    long mLastStoredInstallTime = PatchUtils.getLastInstallTime(mContext);
                                    // Same install time as the stored one means the extracted APK
                                    // was not installed yet, so installation is requested again. A
                                    // different time means a new install happened, which is
                                    // reported as status 5 without a new request.
                                    if (mCurrentInstallTime == mLastStoredInstallTime) {
                                        // 4.3 安装时间未变，重新安装已存在的apk
                                        mPatchCallBack.onLogging("try to install the exist apk!");
                                        PatchUtils.setLastInstallTime(mContext, mCurrentInstallTime);
                                        PatchUtils.setLocalPatchInfo(mContext, patch);
                                        mPatchCallBack.onApkUpdate(originApkPath);
                                    } else {
                                        // 4.4 安装apk之后的启动
                                        mPatchCallBack.onLogging("update success!");
                                        // hotfix apply 埋点
                                        uploadApplyLog(patch, 5, 0, "", 0L);
                                    }
                                } else {
                                    // 4.5 从补丁中提取apk
                                    mPatchCallBack.onLogging("try to extract apk and install!");
                                    // 提取apk文件
                                    PatchUtils.extractApk(patch);
                                    // After extraction, the install time and patch info are stored
                                    // before asking the callback to install. A later run can then
                                    // tell by the install time whether the APK was installed.
                                    PatchUtils.setLastInstallTime(mContext, mCurrentInstallTime);
                                    PatchUtils.setLocalPatchInfo(mContext, patch);
                                    mPatchCallBack.onApkUpdate(originApkPath);
                                }
                            } catch (Throwable t) {
                                mPatchCallBack.onLogging("extract apk failed! exception: " + t.getMessage());
                                // Extraction or install bookkeeping failures upload status 4 and
                                // code 1013. No rollback or onPatchApplied call is made here.
                                uploadApplyLog(patch, 4, 1013, t.getMessage(), 0L);
                            }
                            TraceLog.enter("");
                            TraceLog.exit("");
                        }
                    }).start();
                    mPatchCallBack.onPatchContinue();
                } else {
                    // apk、dex、so、res都为空，apply错误
                    mPatchCallBack.onLogging("empty patch!");
                    // Neither dex, so, res nor APK was found, so this is reported as a failed
                    // apply with code 1005.
                    mPatchCallBack.onPatchApplied(false, patch, "empty patch!");
                    uploadApplyLog(patch, 0, 1005, "empty patch!", System.currentTimeMillis() - startApplyTime);
                }
                return;
            }
        } catch (Throwable t) {
            mPatchCallBack.onLogging("get patchtype failed: " + t.getMessage());
            mPatchCallBack.onPatchApplied(false, patch, "get patchtype failed: " + t.getMessage());
            uploadApplyLog(patch, 0, 1004, t.getMessage(), System.currentTimeMillis() - startApplyTime);
        } finally {
            // Runs on every exit from the try, including the early returns, so the zip is closed
            // before the worker threads reopen the patch by path.
            PatchUtils.closeQuietly(patchFile);
        }
        // A failure inside getPatchType leaves the type null, and the failure has already been
        // reported above.
        if (patchType == null) {
            return;
        }

        // 5.解压dex、so、res
        int threadCount = 0;
        // One latch count per worker. Examples: dex+res gives 2, so only gives 1, res only gives
        // 1. It is never 0 here because the empty case returned above.
        if (patchType.hasDex || patchType.hasSo) {
            threadCount++;
        }
        if (patchType.hasRes) {
            threadCount++;
        }
        // 5.1 使用计数器，构建异步准备环境
        final CountDownLatch gate = new CountDownLatch(threadCount);
        // 提取res文件，生成patch_res.apk
        if (patchType.hasRes) {
            // The res and dex/so workers run concurrently. Each decrements the gate in a finally
            // block, so await returns even when a worker throws.
            prepareRes(patch, gate);
        }
        // 准备dex、so运行环境
        if (patchType.hasDex || patchType.hasSo) {
            prepareDexAndSo(patch, gate);
        }

        try {
            mPatchCallBack.onLogging("hotfix work thread await start!");
            // 5.2 等待异步准备就绪
            gate.await();
            // An interrupted wait is only printed and control continues, so status fields may
            // still be false and the failure branch below reports it.
            mPatchCallBack.onLogging("hotfix work thread await end!");
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // 6.如果解压失败就上报错误日志
        if ((patchType.hasDex && !dexStatus) || (patchType.hasSo && !soStatus) || (patchType.hasRes && !resStatus)) {
            // Any failed part gives one onPatchApplied(false) and one apply event per failed part,
            // with codes 1006, 1007 and 1008. No rollback happens on this path.
            mPatchCallBack.onLogging("extract error! detail for applylog!");
            mPatchCallBack.onPatchApplied(false, patch, "extract error! detail for applylog!");
            if (patchType.hasDex && !dexStatus) {
                uploadApplyLog(patch, 0, 1006, "extract dex error!", System.currentTimeMillis() - startApplyTime);
            }
            if (patchType.hasSo && !soStatus) {
                uploadApplyLog(patch, 0, 1007, "extract so error!", System.currentTimeMillis() - startApplyTime);
            }
            if (patchType.hasRes && !resStatus) {
                uploadApplyLog(patch, 0, 1008, "extract res error!", System.currentTimeMillis() - startApplyTime);
            }
        }
        // 7.dex、so、res都准备完成后使其生效
        else {
            try {
                boolean dexLoadSuccess = false;
                if (patchType.hasDex) {
                    // 7.1 修复dex，进行热更
                    dexLoadSuccess = fixDex(patch);
                    // Dex is loaded first and synchronously. Resources are switched only if it
                    // succeeds.
                    if (dexLoadSuccess) {
                        mPatchCallBack.onPatchDexLoad(true, patch, "dex load success!");
                        mPatchCallBack.onLogging("dex load success!");
                    } else {
                        mPatchCallBack.onPatchDexLoad(false, patch, "dex load failed!");
                        mPatchCallBack.onLogging("dex load failed!");
                    }
                }
                // A dex failure triggers a synchronous rollback and code 1010, with the message
                // captured by fixDex.
                if (patchType.hasDex && !dexLoadSuccess) {
                    // 7.2 dex修复失败，上报相关埋点，并执行回滚
                    mPatchCallBack.onLogging("patch apply failed! exception: dex load failed!");
                    mPatchCallBack.onPatchApplied(false, patch, "patch apply failed! exception: dex load failed!");
                    PatchManager.getInstance().rollbackSync(patch, mPatchCallBack);
                    if (patchType.hasDex && !dexLoadSuccess) {
                        uploadApplyLog(patch, 0, 1010, dexLoadErrorMsg, System.currentTimeMillis() - startApplyTime);
                    }
                } else {
                    // When res or Flutter is present, success is reported later by fixRes on the
                    // main thread, not here.
                    if (patchType.hasRes || patchType.hasFlutter) {
                        // 8.1 修复res
                        fixRes(patchType, patch);
                    } else {
                        // 8.2 仅有dex、so的情况
                        // 属性更新，并上报热更成功埋点
                        patch.setAppliedSuccess(true);
                        // Dex/so-only success marks the patch applied, makes it current in memory
                        // and persists it, so the next run's already-applied check can skip it.
                        PatchManager.getInstance().setCurrentPatch(patch);
                        PatchUtils.setLocalPatchInfo(mContext, patch);
                        mPatchCallBack.onLogging("apply patch success!");
                        mPatchCallBack.onPatchApplied(true, patch, "patch apply success!");
                        mPatchCallBack.onLogging("congratulations!, hotfix finished!");
                        // hotfix apply 埋点
                        uploadApplyLog(patch, 1, 0, "", System.currentTimeMillis() - startApplyTime);
                    }
                }
                // Called on success, after a dex rollback, and before the fixRes main-thread task
                // has run.
                mPatchCallBack.onPatchContinue();
            } catch (Throwable e) {
                // Any throw during loading or bookkeeping is reported with code 1009. No rollback
                // is done in this catch.
                mPatchCallBack.onPatchApplied(false, patch, "patch apply failed! exception: " + e.getMessage());
                mPatchCallBack.onLogging("apply patch failed, caused by: " + e.getMessage());
                e.printStackTrace();
                uploadApplyLog(patch, 0, 1009, e.getMessage(), System.currentTimeMillis() - startApplyTime);
            }
        }
    }

    /**
     * 修复Dex
     */
    private boolean fixDex(Patch patch) {
        // Loads the patch's PatchesInfo class, then for each listed pair instantiates the patch
        // class and stores it in the original class's static ChangeQuickRedirect field. Returns
        // false on any failure and keeps the message in dexLoadErrorMsg.
        try {
            PathClassLoader classLoader = PatchUtils.getPathClassLoader();
            PatchesInfo info = null;
            try {
                //create patch info impl instance
                Class<?> patchesInfoClass = classLoader.loadClass(patch.getPatchesInfoImplClassFullName());
                // The class is loaded through the loader from PatchUtils, which is where the patch
                // dex is injected by prepareDex.
                mPatchCallBack.onLogging("load patchinfo success, patch info: " + patch.getPatchesInfoImplClassFullName());
                // newInstance requires an accessible no-argument constructor. The instance also
                // becomes PatchManager's current patch info before any class is redirected.
                info = (PatchesInfo) patchesInfoClass.newInstance();
                PatchManager.getInstance().setCurrentPatchInfo(info);
            } catch (Throwable throwable) {
                mPatchCallBack.onLogging("create patch info object failed: " + throwable.getMessage());
                // 抛出错误
                throw new IllegalStateException("create patch info object failed: " + throwable.getMessage());
            }

            if (info == null) {
                String errorMessage = "patch info is null, patch info:name: " + patch.getName() + "" + patch.getMd5();
                mPatchCallBack.onLogging(errorMessage);
                throw new IllegalStateException("patch info is null!");
            }

            List<PatchedClassInfo> patchedClasses = info.getPatchedClassesInfo();
            // A null or empty class list counts as a failed load.
            if (patchedClasses == null || patchedClasses.isEmpty()) {
                String errMsg = "no patched classes, please check your patch!";
                mPatchCallBack.onLogging(errMsg);
                throw new IllegalStateException(errMsg);
            }

            //apply patch
            for (PatchedClassInfo patchedClassInfo : patchedClasses) {
                // Both names must be non-empty for every entry; one bad entry fails the whole
                // load.
                String patchedClassName = patchedClassInfo.patchedClassName;
                String patchClassName = patchedClassInfo.patchClassName;
                if (TextUtils.isEmpty(patchedClassName) || TextUtils.isEmpty(patchClassName)) {
                    StringBuilder errorBuilder = new StringBuilder();
                    errorBuilder.append("get patchedClass or patchClass failed!");
                    errorBuilder.append(", patchedClass or patchClass is null");
                    errorBuilder.append(", patch info:name: " + patch.getName() + "" + patch.getMd5());
                    mPatchCallBack.onLogging(errorBuilder.toString());
                    throw new IllegalStateException("no patched classes, please check your patch!");
                }
                mPatchCallBack.onLogging("origin class: " + patchedClassName + " need to patch");
                // 根据类名加载原始类
                Class patchedClass = classLoader.loadClass(patchedClassName.trim());
                // Only fields declared by the class itself are searched, and the first one whose
                // type is ChangeQuickRedirect is used.
                Field[] fields = patchedClass.getDeclaredFields();
                mPatchCallBack.onLogging("origin class: " + patchedClass.getName() + " fields: " + fields.length);
                // 记录 ChangeQuickRedirect 字段
                Field changeQuickRedirectField = null;

                // 遍历字段，找到 ChangeQuickRedirect 字段
                for (Field mField : fields) {
                    if (TextUtils.equals(mField.getType().getCanonicalName(), ChangeQuickRedirect.class.getCanonicalName())
                            && TextUtils.equals(mField.getDeclaringClass().getCanonicalName(), patchedClass.getCanonicalName())) {
                        changeQuickRedirectField = mField;
                        break;
                    }
                }

                // A class without such a field is skipped with a log line and does not make the
                // load fail.
                if (changeQuickRedirectField == null) {
                    mPatchCallBack.onLogging("changeQuickRedirectField is null, this class can not patched!");
                    continue;
                }

                mPatchCallBack.onLogging("origin class: " + patchedClassName + " find:ChangeQuickRedirect " + patchClassName);
                // 根据类名加载补丁类
                Class patchClass = classLoader.loadClass(patchClassName);
                // 实例化 patchClass 对象
                Object patchObject = patchClass.newInstance();
                // set(null, ...) only works for a static field, so a non-static match throws and
                // fails the load. Classes redirected earlier in the loop keep their new value.
                changeQuickRedirectField.setAccessible(true);
                // 通过反射机制将 ChangeQuickRedirect 字段赋值
                changeQuickRedirectField.set(null, patchObject);
            }
            // 返回 true 表示加载成功
            return true;
        } catch (Throwable throwable) {
            // dexLoadErrorMsg is uploaded by realPatch with code 1010.
            dexLoadErrorMsg = throwable.getMessage();
        }
        return false;
    }

    /**
     * Builds the per-patch cache directory as the version's dex cache dir plus fileName. Example:
     * name "app", md5 "abc" appends "app_abc". mkdir creates only that last level, and its result
     * is not checked.
     */
    private static File getPatchCacheDirPath(String version, String fileName) {
        String dexCachePath = PatchUtils.getDexCacheDir(version) + fileName;
        File dir = new File(dexCachePath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * 异步准备dex和so
     */
    private void prepareDexAndSo(final Patch patch, final CountDownLatch gate) {
        // Runs on a thread named "patch_dex_so". So is prepared before dex, and a so failure is
        // rethrown by prepareSo, so prepareDex is skipped and dexStatus stays false.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 先准备so，再准备dex
                    if (patch.getPatchType().hasSo) {
                        prepareSo(patch);
                    }
                    // Also runs for so-only patches, because the path injection covers so as well
                    // as dex.
                    prepareDex(patch);
                } catch (Throwable t) {
                    mPatchCallBack.onLogging("load dex or so failed, caused by: " + t.getMessage());
                    t.printStackTrace();
                } finally {
                    // Counted down even after an exception, so realPatch's await cannot hang on
                    // this worker.
                    gate.countDown();
                    TraceLog.enter("");
                    TraceLog.record("");
                }
            }
        }, "patch_dex_so");
        // Both workers use the maximum thread priority while the apply thread waits.
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * 准备Dex
     */
    private void prepareDex(Patch patch) {
        // Injects the dex/so load path using the cache dir from getPatchCacheDirPath. Failures are
        // reported as both a dex prepare and a so load failure and are not rethrown, so only
        // dexStatus reflects them.
        try {
            // 1.注入 Dex/So 的加载路径
            PatchUtils.injectDexSoPath(patch, getPatchCacheDirPath(patch.getVersion(), patch.getName() + "_" + patch.getMd5()).getAbsolutePath(), mPatchCallBack);
            dexStatus = true;
        } catch (Throwable t) {
            mPatchCallBack.onPatchDexPrepare(false, patch, "dex prepare failed! exception: " + t.getMessage());
            mPatchCallBack.onPatchSoLoad(false, patch, "so load failed! exception: " + t.getMessage());
            mPatchCallBack.onLogging("load dex or so failed, caused by: " + t.getMessage());
            t.printStackTrace();
        }
    }

    /**
     * 准备SO
     */
    private void prepareSo(Patch patch) {
        // Decides whether so files must be extracted again, extracts when needed, and sets
        // soStatus. Any failure is rethrown as IllegalStateException to stop the dex step.
        try {
            // 1.比较补丁lib目录与app lib目录中so的md5，判断是否需要提取
            File patchLibDir = new File(PatchConstants.PATCH_LIB_DIR);
            // Extraction is needed when the patch lib dir is missing, when the app lib dir is
            // missing or empty, or when an app file with the same name has a different md5. An
            // existing patch lib dir that yields no file info means no extraction.
            boolean extract = false;
            if (patchLibDir.exists()) {
                Map<String, String> patchSoMd5Map = new HashMap<>();
                File[] patchSoFiles = patchLibDir.listFiles();
                if (patchSoFiles != null && patchSoFiles.length > 0) {
                    for (File file : patchSoFiles) {
                        PatchFileInfo info = PatchUtils.getFileInfo(file.getAbsolutePath());
                        if (info != null) {
                            // Keys are rebuilt as name plus "." plus suffix so they can be
                            // compared with the plain file names in the app lib dir.
                            String key = info.fileName + "." + info.fileSuffix;
                            patchSoMd5Map.put(key, info.fileMd5);
                        }
                    }
                }
                // 1.1 比较app目录下的md5，如有改变，需重新提取so
                if (!patchSoMd5Map.isEmpty()) {
                    File appLibDir = new File(PatchConstants.APP_LIB_DIR);
                    if (appLibDir.exists()) {
                        File[] appSoFiles = appLibDir.listFiles();
                        if (appSoFiles != null && appSoFiles.length > 0) {
                            // Example: the map holds libx.so with md5 A and the app dir's libx.so
                            // hashes to B, so extraction is needed. App files whose names are not
                            // in the map are ignored.
                            for (File file : appSoFiles) {
                                String key = file.getName();
                                String appSoMd5 = PatchUtils.getMD5(file);
                                // md5有任何一项不相同，都需要重新提取
                                if (patchSoMd5Map.containsKey(key) && !TextUtils.equals(appSoMd5, patchSoMd5Map.get(key))) {
                                    extract = true;
                                    break;
                                }
                            }
                        } else {
                            // app目录下没有so文件，也需要重新提取
                            extract = true;
                        }
                    } else {
                        // app目录下不存在，也需要重新提取
                        extract = true;
                    }
                }
            } else {
                // 补丁lib目录不存在，需要提取so
                extract = true;
            }

            // Both branches report so preparation as successful. Extraction re-reads the zip from
            // the patch's local path.
            if (!extract) {
                mPatchCallBack.onPatchSoPrepare(true, patch, "so already exists!");
                mPatchCallBack.onLogging("so cache already exists");
            } else {
                // 2.提取so到目录下
                PatchUtils.extractSo(patch.getLocalPath());
                mPatchCallBack.onPatchSoPrepare(true, patch, "so extract success!");
                mPatchCallBack.onLogging("so extract success!");
            }
            soStatus = true;
        } catch (Throwable e) {
            mPatchCallBack.onPatchSoPrepare(false, patch, "so extract failed! exception: " + e.getMessage());
            mPatchCallBack.onLogging("so load failed, caused by: " + e.getMessage());
            // The cause is kept, and the rethrow reaches prepareDexAndSo's catch, which logs it.
            throw new IllegalStateException("so load failed: ", e);
        }
    }

    /**
     * 准备res
     */
    private void prepareRes(final Patch patch, final CountDownLatch gate) {
        // Runs on a thread named "patch_res" and produces patch_res.apk in the version's res apk
        // dir. Failures are reported only through callbacks and a false resStatus.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String resExtractDir = PatchUtils.getPatchResExtractDirByVersion(patch.getVersion());
                    String resApkLaunchPath = PatchUtils.getPatchResApkDirByVersion(patch.getVersion());
                    File patchResApkFile = new File(resApkLaunchPath + "patch_res.apk");
                    // An existing patch_res.apk is reused without checking its content.
                    if (patchResApkFile.exists()) {
                        resStatus = true;
                        mPatchCallBack.onPatchResourcePrepare(true, patch, "patch_res.apk already exists");
                        mPatchCallBack.onLogging("patch_res.apk already exists");
                    } else {
                        // 从补丁中提取res，生成patch_res.apk
                        PatchUtils.extractRes(patchResApkFile.getAbsolutePath(), resExtractDir, patch.getLocalPath());
                        resStatus = true;
                        mPatchCallBack.onPatchResourcePrepare(true, patch, "resource extract sucess!");
                        mPatchCallBack.onLogging("resource extract sucess!");
                    }
                } catch (Throwable e) {
                    mPatchCallBack.onPatchResourcePrepare(false, patch, "resource extract failed! exception: " + e.getMessage());
                    mPatchCallBack.onLogging("res failed! " + e.getMessage());
                } finally {
                    // Always counts down, so the apply thread is released even if extraction
                    // throws.
                    gate.countDown();
                    TraceLog.enter("");
                }
            }
        }, "patch_res");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * 修复Res
     *
     * @param patchType 包括：dex、so、res、flutter
     * @param patch
     */
    private void fixRes(final PatchType patchType, final Patch patch) {
        // 在主线程队首执行资源加载
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                // Posted to the front of the main looper queue, so it runs on the UI thread after
                // realPatch has returned. The final success or failure of res/Flutter patches is
                // decided here.
                boolean resFixSuccess = false;
                // Starts true so patches without Flutter go straight to the resource step.
                boolean flutterSuccess = true;
                if (patchType.hasFlutter) {
                    // 1. flutter
                    // 1.1 获取flutter so路径
                    String libPath = PatchUtils.getFlutterLibPath();
                    // 1.2 检测flutter so文件是否存在
                    File libFile = new File(libPath);
                    // A missing Flutter library sets failure silently, with no callback, no apply
                    // event and no rollback.
                    if (libFile.exists()) {
                        try {
                            // 1.3 初始化FlutterMain
                            FlutterMain.class.getMethod("startInitialization", Context.class).invoke(null, mContext);
                        } catch (Throwable t) {
                            // An initialization failure is only printed; the library path is still
                            // replaced below.
                            t.printStackTrace();
                        }
                        try {
                            // 1.4 替换aot so路径
                            Field field = FlutterMain.class.getDeclaredField("sAotSharedLibraryName");
                            // Three ways are tried in turn to point Flutter at the patched AOT
                            // library: a static field on FlutterMain, a field on the FlutterLoader
                            // singleton, then FlutterInjector's loader's application info. Failure
                            // is reported only when all three throw.
                            field.setAccessible(true);
                            field.set(null, libPath);
                            mPatchCallBack.onLogging("flutter res load success!");
                        } catch (Throwable t) {
                            t.printStackTrace();
                            try {
                                // 兼容FlutterLoader单例
                                Object flutterLoader = PatchReflectUtils.invoke(FlutterLoader.class, null, "getInstance");
                                Field field = FlutterLoader.class.getDeclaredField("aotSharedLibraryName");
                                field.setAccessible(true);
                                field.set(flutterLoader, libPath);
                                mPatchCallBack.onLogging("flutter res load success!");
                            } catch (Throwable mt) {
                                // 兼容FlutterInjector，修改FlutterApplicationInfo
                                mt.printStackTrace();
                                try {
                                    Object flutterLoader = PatchReflectUtils.invoke(FlutterInjector.class, null, "instance");
                                    Object flutterLoaderObj = PatchReflectUtils.getField(FlutterInjector.class, flutterLoader, "flutterLoader");
                                    Object flutterApplicationInfoObj = PatchReflectUtils.getField(FlutterLoader.class, flutterLoaderObj, "flutterApplicationInfo");
                                    PatchReflectUtils.setField(FlutterApplicationInfo.class, flutterApplicationInfoObj, "aotSharedLibraryName", libPath);
                                    mPatchCallBack.onLogging("flutter res load success!");
                                } catch (Throwable mmt) {
                                    mmt.printStackTrace();
                                    mPatchCallBack.onLogging("flutter res load failed!");
                                    // Only this innermost failure reports, uploads code 1012 and
                                    // rolls back synchronously.
                                    resLoadErrorMsg = mmt.getMessage();
                                    mPatchCallBack.onPatchApplied(false, patch, "flutter resource load failed! exception: " + resLoadErrorMsg);
                                    uploadApplyLog(patch, 0, 1012, resLoadErrorMsg, System.currentTimeMillis() - startApplyTime);
                                    PatchManager.getInstance().rollbackSync(patch, mPatchCallBack);
                                    flutterSuccess = false;
                                }
                            }
                        }
                    } else {
                        flutterSuccess = false;
                    }
                }
                if (flutterSuccess) {
                    // Flutter-only patches skip resource merging and count as resource success.
                    if (patchType.hasRes) {
                        // 2.1 res目录下加载资源
                        try {
                            // 2.2 补丁资源apk路径
                            String resPath = PatchUtils.getPatchResApkDirByVersion(patch.getVersion()) + "patch_res.apk";
                            // 检查资源是否可修复
                            PatchResourceUtils.isResourceCanPatch(mContext);
                            // 2.3 合并补丁资源
                            PatchResourceUtils.monkeyPatchExistingResources(mContext, resPath);
                            // Reached only when merging patch_res.apk into the existing resources
                            // did not throw.
                            mPatchCallBack.onPatchResourceLoad(true, patch, "resource load success!");
                            mPatchCallBack.onLogging("common resource load success!");
                            resFixSuccess = true;
                        } catch (Throwable e) {
                            mPatchCallBack.onLogging("common resource load failed!");
                            resLoadErrorMsg = e.getMessage();
                            // A merge failure uploads code 1012 and rolls back, and the patch is
                            // not recorded as applied.
                            mPatchCallBack.onPatchApplied(false, patch, "common resource load failed! exception: " + e.getMessage());
                            uploadApplyLog(patch, 0, 1012, resLoadErrorMsg, System.currentTimeMillis() - startApplyTime);
                            PatchManager.getInstance().rollbackSync(patch, mPatchCallBack);
                        }
                    } else {
                        // Flutter-only success path: reported as a resource load so the success
                        // block below runs.
                        mPatchCallBack.onPatchResourceLoad(true, patch, "resource load success!");
                        mPatchCallBack.onLogging("resource load success!");
                        resFixSuccess = true;
                    }
                }
                // Both flags must be true before the patch is marked applied, made current and
                // persisted; any failure above leaves the stored info untouched.
                if (flutterSuccess && resFixSuccess) {
                    // 3.更新热修复信息
                    patch.setAppliedSuccess(true);
                    PatchManager.getInstance().setCurrentPatch(patch);
                    PatchUtils.setLocalPatchInfo(mContext, patch);
                    mPatchCallBack.onLogging("apply patch success!");
                    mPatchCallBack.onPatchApplied(true, patch, "apply patch success!");
                    mPatchCallBack.onLogging("congratulations!, hotfix finished!");
                    // hotfix apply 埋点
                    uploadApplyLog(patch, 1, 0, "", System.currentTimeMillis() - startApplyTime);
                }
                TraceLog.exit("");
            }
        });

    }

    //数据埋点
    private void uploadApplyLog(Patch patch, int status, int error_code, String error_msg, long cost) {
        //hotfix_apply 埋点
        TrackHotfixApply hotfixApply = new TrackHotfixApply();
        // Fills a "hotfix_apply" event from PatchManager and the patch. Status values used in this
        // class are 1, 0, -1, 4 and 5, and error_code 0 goes with success.
        hotfixApply.app_name = PatchManager.getInstance().getAppName();
        hotfixApply.app_version = PatchManager.getInstance().getAppVersionName(PatchManager.getInstance().getContext());
        hotfixApply.patch_url = patch.getUrl();
        hotfixApply.patch_md5 = patch.getMd5();
        hotfixApply.patch_version = patch.getVersion();
        hotfixApply.status = String.valueOf(status);
        hotfixApply.error_code = String.valueOf(error_code);
        hotfixApply.error_msg = error_msg;
        hotfixApply.cost = String.valueOf(cost);
        PatchHttpWorker.uploadLog("hotfix_apply", "quality", hotfixApply);
    }

    //数据埋点
    private void uploadDownloadLog(Patch patch, int status, int error_code, String error_msg, long cost) {
        // Same fields as the apply event plus an error message, sent as "hotfix_download".
        TraceLog.enter("");
        //hotfix_download 埋点
        TrackHotfixDownload hotfixDownload = new TrackHotfixDownload();
        hotfixDownload.app_name = PatchManager.getInstance().getAppName();
        hotfixDownload.app_version = PatchManager.getInstance().getAppVersionName(PatchManager.getInstance().getContext());
        hotfixDownload.patch_url = patch.getUrl();
        hotfixDownload.patch_md5 = patch.getMd5();
        hotfixDownload.patch_version = patch.getVersion();
        hotfixDownload.status = String.valueOf(status);
        hotfixDownload.error_msg = error_msg;
        hotfixDownload.error_code = String.valueOf(error_code);
        hotfixDownload.cost = String.valueOf(cost);
        PatchHttpWorker.uploadLog("hotfix_download", "quality", hotfixDownload);
        TraceLog.enter("");
    }

    /**
     * 清除本地已经应用过的补丁
     */
    private void cleanLocalCache() {
        // Removes the downloaded and extracted patch files and the stored patch info. The
        // in-memory current patch in PatchManager is left unchanged.
        TraceLog.record("");
        TraceLog.record("");
        // 清除内部补丁、解压补丁、patchinfo
        PatchUtils.clearAllFiles(PatchConstants.ORIGIN_PATCH_DIR);
        PatchUtils.clearLocalPatchInfo(mContext);
    }

    // 补丁md5校验
    private boolean verifyPatch(Patch patch) {
        // Recomputes the md5 of the file at the patch's local path and compares it with the
        // expected md5. An exception while hashing counts as a mismatch.
        String realMD5 = "";
        try {
            String localPatchPath = patch.getLocalPath();
            File file = new File(localPatchPath);
            realMD5 = PatchUtils.getMD5(file);

            // TextUtils.equals treats two nulls as equal, so a patch with no md5 passes only if
            // hashing also returned null.
            if (TextUtils.equals(patch.getMd5(), realMD5)) {
                // 1.md5校验成功
                mPatchCallBack.onPatchVerify(true, patch, "patch verify success!");
                return true;
            }
        } catch (Throwable ignored) {
        }
        // 2.md5校验失败
        mPatchCallBack.onPatchVerify(false, patch, "patch verify failed! local file md5: " + realMD5);
        mPatchCallBack.onLogging("patch verify failed, patch info:local md5: " + realMD5 + "," + "server md5: " + patch.getMd5());
        return false;
    }
}
