/*
 * Paths are computed once at class load from PatchManager's context; a null context there fails
 * class initialization, so the context must be set before first use. Every directory string ends
 * with a slash.
 */
package com.meituan.robust;

import java.io.File;

/**
 * 补丁目录：均在应用 files/robust/ 下
 */
public class PatchConstants {
    public static final String BASE_DIR = new File(PatchManager.getInstance().getContext().getFilesDir(), "robust").getAbsolutePath() + "/";
    /** 下载的补丁与按版本解压的目录 */
    public static final String ORIGIN_PATCH_DIR = BASE_DIR + "patch/";
    /** 下载的补丁 zip */
    public static final String ORIGIN_PATCH_PATH = ORIGIN_PATCH_DIR + "patch.zip";
    /** 正在使用的补丁 so */
    public static final String APP_LIB_DIR = BASE_DIR + "lib/";
    /** 从补丁中解出的 so */
    public static final String PATCH_LIB_DIR = ORIGIN_PATCH_DIR + "lib/";
}
