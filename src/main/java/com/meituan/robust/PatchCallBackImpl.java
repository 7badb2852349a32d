/*
 * Default PatchCallBack in which only onLogging does anything: it writes the message to logcat at
 * debug level under TAG. Every other method is empty, so stage results and their reasons are
 * dropped. A subclass can override just the stages it needs.
 */
package com.meituan.robust;

import android.util.Log;

/**
 * 默认回调：只打日志
 */
public class PatchCallBackImpl implements PatchCallBack {
    private static final String TAG = "robust";

    @Override
    public void onPatchStart() {
    }

    @Override
    public void onPatchContinue() {
    }

    @Override
    public void onRollbackStart() {
    }

    @Override
    public void onLogging(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    public void onApkUpdate(String apkPath) {
    }

    /**
     * Failures land here too, with their reason, and are discarded unless a subclass overrides
     * this.
     */
    @Override
    public void onPatchFetched(boolean result, Patch patch, String reason) {
    }

    @Override
    public void onPatchDownload(boolean result, Patch patch, String reason) {
    }

    @Override
    public void onPatchVerify(boolean result, Patch patch, String reason) {
    }

    @Override
    public void onPatchDexPrepare(boolean result, Patch patch, String reason) {
    }

    @Override
    public void onPatchDexLoad(boolean result, Patch patch, String reason) {
    }

    @Override
    public void onPatchSoPrepare(boolean result, Patch patch, String reason) {
    }

    @Override
    public void onPatchSoLoad(boolean result, Patch patch, String reason) {
    }

    @Override
    public void onPatchResourcePrepare(boolean result, Patch patch, String reason) {
    }

    @Override
    public void onPatchResourceLoad(boolean result, Patch patch, String reason) {
    }

    @Override
    public void onPatchApplied(boolean result, Patch patch, String reason) {
    }

    @Override
    public void onRollbackApplied(boolean result, Patch patch, String reason) {
    }

    @Override
    public void onRollbackDex(boolean result, Patch patch, String reason) {
    }

    @Override
    public void onRollbackSo(boolean result, Patch patch, String reason) {
    }

    @Override
    public void onRollbackResource(boolean result, Patch patch, String reason) {
    }
}
