/*
 * Callback surface for the patch lifecycle: start, continue and rollback signals, log lines and an
 * APK path for a full update. Each stage, from fetch through resource load plus apply and the
 * rollback steps, reports a result flag with the Patch and a reason text.
 */
package com.meituan.robust;

/**
 * 热修复各阶段回调
 */
public interface PatchCallBack {
    void onPatchStart();

    void onPatchContinue();

    void onRollbackStart();

    void onLogging(String msg);

    void onApkUpdate(String apkPath);

    void onPatchFetched(boolean result, Patch patch, String reason);

    void onPatchDownload(boolean result, Patch patch, String reason);

    void onPatchVerify(boolean result, Patch patch, String reason);

    /**
     * injectDexSoPath sends this only after it has built a class loader from an extracted
     * classes.dex.
     */
    void onPatchDexPrepare(boolean result, Patch patch, String reason);

    void onPatchDexLoad(boolean result, Patch patch, String reason);

    void onPatchSoPrepare(boolean result, Patch patch, String reason);

    /**
     * injectDexSoPath reports this with true and the so directory before any class loader exists.
     */
    void onPatchSoLoad(boolean result, Patch patch, String reason);

    void onPatchResourcePrepare(boolean result, Patch patch, String reason);

    void onPatchResourceLoad(boolean result, Patch patch, String reason);

    void onPatchApplied(boolean result, Patch patch, String reason);

    void onRollbackApplied(boolean result, Patch patch, String reason);

    void onRollbackDex(boolean result, Patch patch, String reason);

    void onRollbackSo(boolean result, Patch patch, String reason);

    void onRollbackResource(boolean result, Patch patch, String reason);
}
