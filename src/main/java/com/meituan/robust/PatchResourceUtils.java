/*
 * Adds a patch resource APK to the app's existing AssetManager through the hidden addAssetPath
 * method, then refreshes Resources so that lookups see it. isResourceCanPatch checks that the
 * method exists before that is tried.
 */
package com.meituan.robust;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.reflect.Method;

/**
 * 补丁资源：把 patch_res.apk 加入应用的 AssetManager
 */
public class PatchResourceUtils {

    public static boolean isResourceCanPatch(Context context) {
        try {
            AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            return context.getAssets() != null;
        } catch (Throwable e) {
            return false;
        }
    }

    public static void monkeyPatchExistingResources(Context context, String apkPath) throws Exception {
        AssetManager assets = context.getAssets();
        Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
        addAssetPath.setAccessible(true);
        Object cookie = addAssetPath.invoke(assets, apkPath);
        // addAssetPath returns a cookie of 0 when the path could not be added, and that is turned
        // into an exception here.
        if (cookie instanceof Integer && (Integer) cookie == 0) {
            throw new IllegalStateException("addAssetPath failed: " + apkPath);
        }
        Resources res = context.getResources();
        // Reapplying the current configuration makes Resources refresh against the extended asset
        // set.
        res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
    }
}
