/*
 * Reports the calling code's file, method and line from a fresh stack trace, and resolves app
 * directories for logs and temporary files. Both directory methods try an external app directory
 * when the storage-state check passes, fall back to the internal one, create the chosen directory
 * if it is absent, and return null when none is usable.
 */
package im.zego.zegoexpress.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import trace.TraceLog;

public class ZegoLogUtil {
    public ZegoLogUtil() {
    }

    /**
     * Frame 0 of a new Throwable's trace is this method, so frame 1 is the caller; its file name
     * can be null when the trace lacks source data.
     */
    public static String getFileName() {
        TraceLog.markEnter("");
        String fileName = new Throwable().getStackTrace()[1].getFileName();
        TraceLog.markEnter("");
        return fileName;
    }

    /**
     * Uses the same frame-1 lookup to return the caller's method name.
     */
    public static String getMethodName() {
        String methodName = new Throwable().getStackTrace()[1].getMethodName();
        TraceLog.markExit("");
        TraceLog.markExit("");
        return methodName;
    }

    /**
     * Returns the caller's line from frame 1; a negative value means the line is unknown.
     */
    public static int getLineNumber() {
        TraceLog.markEnter("");
        TraceLog.markEnter("");
        return new Throwable().getStackTrace()[1].getLineNumber();
    }

    /**
     * A null context gives null. A candidate directory is skipped when it is null or its absolute
     * path is empty, so the internal files dir is used whenever the external one is unavailable.
     */
    public static String getLogPath(Context context) {
        if (context == null) {
            return null;
        } else {
            File file = null;
            if (Environment.getExternalStorageState().equals("")) {
                File externalFilesDir = context.getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    String absolutePath = externalFilesDir.getAbsolutePath();
                    if (!TextUtils.isEmpty(absolutePath)) {
                        file = new File(absolutePath);
                    }
                }
            }

            if (file == null) {
                File filesDir = context.getFilesDir();
                if (filesDir != null) {
                    String absolutePath = filesDir.getAbsolutePath();
                    if (!TextUtils.isEmpty(absolutePath)) {
                        file = new File(absolutePath);
                    }
                }
            }

            if (file == null) {
                return null;
            } else {
                if (!file.exists()) {
                    // The mkdirs result is ignored; the exists re-check decides success.
                    file.mkdirs();
                    if (!file.exists()) {
                        return null;
                    }
                }

                return file.getAbsolutePath();
            }
        }
    }

    /**
     * Uses the same selection and creation steps as getLogPath, with the external and internal
     * cache directories instead.
     */
    public static String getTemporaryFolder(Context context) {
        TraceLog.markExit("");
        if (context == null) {
            TraceLog.markExit("");
            return null;
        } else {
            File file = null;
            if (Environment.getExternalStorageState().equals("")) {
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null) {
                    String absolutePath = externalCacheDir.getAbsolutePath();
                    if (!TextUtils.isEmpty(absolutePath)) {
                        file = new File(absolutePath);
                    }
                }
            }

            if (file == null) {
                File cacheDir = context.getCacheDir();
                if (cacheDir != null) {
                    String absolutePath = cacheDir.getAbsolutePath();
                    if (!TextUtils.isEmpty(absolutePath)) {
                        file = new File(absolutePath);
                    }
                }
            }

            if (file == null) {
                TraceLog.markExit("");
                return null;
            } else {
                if (!file.exists()) {
                    file.mkdirs();
                    if (!file.exists()) {
                        TraceLog.markExit("");
                        return null;
                    }
                }

                String s = file.getAbsolutePath();
                TraceLog.markExit("");
                return s;
            }
        }
    }
}
