/*
 * Keeps patch state in one SharedPreferences file and lays out patch files on disk. Patch records
 * go to and from JSON through setLocalPatchInfo and getLocalPatchInfo. A per-version crash counter
 * written by addCrash decides through getHotfixStatus whether a patch may still be used. Zip
 * helpers sort a patch by its entry names and unpack its so, resource, APK and dex parts, and
 * injectDexSoPath turns the dex into the class loader that getPathClassLoader returns. Paths come
 * from PatchConstants, so PatchManager's context must be set first.
 */
package com.meituan.robust;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import dalvik.system.PathClassLoader;

/**
 * 补丁文件与本地记录。补丁 zip 的条目：
 * classes.dex（dex，含 com.meituan.robust.patch{version}.PatchesInfoImpl）、lib/*.so（so）、
 * res/** 与 resources.arsc（资源，打成 patch_res.apk）、flutter/libapp.so（Flutter AOT）、update.apk（整包）。
 */
public class PatchUtils {
    private static final String SP_NAME = "robust_patch";
    /**
     * The whole Patch record is one JSON string under this key.
     */
    private static final String KEY_PATCH = "patch_info";
    private static final String KEY_INSTALL_TIME = "last_install_time";
    /**
     * A prefix; the patch version is appended, giving one counter per version, such as crash_12.
     */
    private static final String KEY_CRASH = "crash_";
    private static final String KEY_EVID = "evid";
    /**
     * getHotfixStatus turns false once a version's count reaches this: counts 0, 1 and 2 pass, and
     * 3 fails.
     */
    private static final int MAX_CRASH = 3;
    private static final String DEX = "classes.dex";
    private static final String APK = "update.apk";
    private static final String FLUTTER = "flutter/";
    /**
     * Null until injectDexSoPath builds a loader from a patch dex; volatile, so a loader built on
     * one thread is visible on others.
     */
    private static volatile PathClassLoader sClassLoader;

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * mkdirs just returns false when a directory already exists, so repeated calls do no harm.
     */
    public static void initPatchDirIfNeeded() {
        new File(PatchConstants.ORIGIN_PATCH_DIR).mkdirs();
        new File(PatchConstants.APP_LIB_DIR).mkdirs();
    }

    public static String getBasePatchDir() {
        return PatchConstants.BASE_DIR;
    }

    /** 删除目录（或文件）及其下所有文件 */
    public static void clearAllFiles(String path) {
        delete(new File(path));
    }

    /**
     * Recurses depth-first because File.delete fails on a non-empty directory. listFiles returns
     * null for a plain file or a missing path, so both go straight to the final delete; failed
     * deletions are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** 删除某版本的解压目录与下载的补丁 */
    public static void clearPatchDirByVersion(String version) {
        // Removes the shared patch.zip whatever version it came from, together with this version's
        // directory.
        clearAllFiles(PatchConstants.ORIGIN_PATCH_DIR + version);
        clearAllFiles(PatchConstants.ORIGIN_PATCH_PATH);
    }

    public static Patch getLocalPatchInfo(Context context) {
        // Returns null when nothing is stored or the JSON cannot be parsed. Missing string keys
        // come back as empty strings and missing flags as false, and the PatchType is always set.
        String json = sp(context).getString(KEY_PATCH, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            Patch patch = new Patch();
            patch.setUrl(o.optString("url"));
            patch.setMd5(o.optString("md5"));
            patch.setVersion(o.optString("version"));
            patch.setName(o.optString("name"));
            patch.setLocalPath(o.optString("localPath"));
            patch.setAppVersion(o.optString("appVersion"));
            patch.setPatchesInfoImplClassFullName(o.optString("patchesInfo"));
            patch.setAssign(o.optBoolean("assign"));
            patch.setAppliedSuccess(o.optBoolean("applied"));
            PatchType type = new PatchType();
            type.hasDex = o.optBoolean("hasDex");
            type.hasSo = o.optBoolean("hasSo");
            type.hasRes = o.optBoolean("hasRes");
            type.hasApk = o.optBoolean("hasApk");
            type.hasFlutter = o.optBoolean("hasFlutter");
            patch.setPatchType(type);
            return patch;
        } catch (Exception e) {
            return null;
        }
    }

    public static void setLocalPatchInfo(Context context, Patch patch) {
        try {
            JSONObject o = new JSONObject();
            // org.json drops a key whose value is null, so null fields reload as empty strings.
            o.put("url", patch.getUrl()).put("md5", patch.getMd5()).put("version", patch.getVersion())
                    .put("name", patch.getName()).put("localPath", patch.getLocalPath())
                    .put("appVersion", patch.getAppVersion()).put("patchesInfo", patch.getPatchesInfoImplClassFullName())
                    .put("assign", patch.isAssign()).put("applied", patch.isAppliedSuccess());
            PatchType type = patch.getPatchType();
            if (type != null) {
                o.put("hasDex", type.hasDex).put("hasSo", type.hasSo).put("hasRes", type.hasRes)
                        .put("hasApk", type.hasApk).put("hasFlutter", type.hasFlutter);
            }
            // commit writes synchronously; a JSON error is only printed and leaves the stored
            // record as it was.
            sp(context).edit().putString(KEY_PATCH, o.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearLocalPatchInfo(Context context) {
        sp(context).edit().remove(KEY_PATCH).commit();
    }

    public static void clearCrashInfo(Context context) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Scans every stored key and removes all crash_ counters, for every version, in one
        // commit.
        for (String key : sp(context).getAll().keySet()) {
            if (key.startsWith(KEY_CRASH)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    public static void clearHotfixUpdateInfo(Context context) {
        // Only the saved install time goes; the patch record and the crash counters stay.
        sp(context).edit().remove(KEY_INSTALL_TIME).commit();
    }

    static void addCrash(Context context, String version) {
        // Called from the uncaught-exception handler; commit, unlike apply, writes to disk before
        // returning, while the process is about to end.
        int count = sp(context).getInt(KEY_CRASH + version, 0);
        sp(context).edit().putInt(KEY_CRASH + version, count + 1).commit();
    }

    /** false：该补丁崩溃次数过多，进入安全模式 */
    public static boolean getHotfixStatus(Context context, Patch patch) {
        // A missing counter reads as 0, so a version with no recorded crash is allowed.
        return sp(context).getInt(KEY_CRASH + patch.getVersion(), 0) < MAX_CRASH;
    }

    public static String getMD5(File file) {
        // Reads the file in 8 KB chunks and returns 32 lowercase hex characters; any error, such
        // as a missing file, gives an empty string instead of an exception.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static PatchType getPatchType(ZipFile zip) {
        PatchType type = new PatchType();
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            // Each entry sets at most one branch, checked in this order: classes.dex only at the
            // zip root, lib/arm64-v8a/libx.so as so, res/drawable/a.png or resources.arsc as
            // resources, and update.apk as a full package.
            if (name.equals(DEX)) {
                type.hasDex = true;
            } else if (name.startsWith("lib/") && name.endsWith(".so")) {
                type.hasSo = true;
            } else if (name.startsWith("res/") || name.equals("resources.arsc")) {
                type.hasRes = true;
            } else if (name.equals(APK)) {
                type.hasApk = true;
            } else if (name.startsWith(FLUTTER) && name.endsWith(".so")) {
                // Flutter AOT 库随 so 一起解出
                type.hasFlutter = true;
                type.hasSo = true;
            }
        }
        return type;
    }

    public static void closeQuietly(ZipFile zip) {
        // Accepts null, and close errors are swallowed.
        if (zip != null) {
            try {
                zip.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static PatchFileInfo getFileInfo(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        String name = file.getName();
        // Splits at the last dot: patch.v2.zip gives the name patch.v2 and the suffix zip, while a
        // name with no dot keeps the whole name and gets an empty suffix. Anything that is not a
        // regular file gives null.
        int dot = name.lastIndexOf('.');
        PatchFileInfo info = new PatchFileInfo();
        info.fileName = dot < 0 ? name : name.substring(0, dot);
        info.fileSuffix = dot < 0 ? "" : name.substring(dot + 1);
        info.fileMd5 = getMD5(file);
        return info;
    }

    private static void copy(ZipFile zip, ZipEntry entry, File out) throws Exception {
        // Creates missing parent directories and overwrites an existing target.
        out.getParentFile().mkdirs();
        try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        }
    }

    /** lib/*.so 解到 PATCH_LIB_DIR，flutter/*.so 解到 getFlutterLibPath() */
    public static void extractSo(String zipPath) throws Exception {
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.startsWith("lib/") && name.endsWith(".so")) {
                    // Only the file name is kept, so lib/armeabi-v7a/libx.so and
                    // lib/arm64-v8a/libx.so land on the same path, and the later entry in zip
                    // order replaces the earlier one.
                    copy(zip, entry, new File(PatchConstants.PATCH_LIB_DIR, new File(name).getName()));
                } else if (name.startsWith(FLUTTER) && name.endsWith(".so")) {
                    copy(zip, entry, new File(getFlutterLibPath()));
                }
            }
        }
    }

    /** res/** 与 resources.arsc 解到 dir，再打包为 outApk */
    public static void extractRes(String outApk, String dir, String zipPath) throws Exception {
        // Each matching entry is first written under dir, then read back from that file into the
        // new APK under its original name; directory entries and all other entries are skipped.
        new File(outApk).getParentFile().mkdirs();
        try (ZipFile zip = new ZipFile(zipPath);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outApk))) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || !(name.startsWith("res/") || name.equals("resources.arsc"))) {
                    continue;
                }
                File file = new File(dir, name);
                copy(zip, entry, file);
                out.putNextEntry(new ZipEntry(name));
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }

    public static void extractApk(Patch patch) throws Exception {
        try (ZipFile zip = new ZipFile(patch.getLocalPath())) {
            // A patch without update.apk raises IllegalStateException.
            ZipEntry entry = zip.getEntry(APK);
            if (entry == null) {
                throw new IllegalStateException("no apk in patch");
            }
            copy(zip, entry, new File(getPatchApkByVersion(patch.getVersion())));
        }
    }

    public static String getPatchApkByVersion(String version) {
        // For version 12 the helpers give .../patch/12/update.apk, .../patch/12/res_extract/ and
        // .../patch/12/res/.
        return PatchConstants.ORIGIN_PATCH_DIR + version + "/" + APK;
    }

    public static String getPatchResExtractDirByVersion(String version) {
        return PatchConstants.ORIGIN_PATCH_DIR + version + "/res_extract/";
    }

    public static String getPatchResApkDirByVersion(String version) {
        return PatchConstants.ORIGIN_PATCH_DIR + version + "/res/";
    }

    public static String getDexCacheDir(String version) {
        // Unlike the other path helpers, this one also creates the directory.
        String dir = PatchConstants.ORIGIN_PATCH_DIR + version + "/dex/";
        new File(dir).mkdirs();
        return dir;
    }

    public static PathClassLoader getPathClassLoader() {
        return sClassLoader;
    }

    /** 解出 classes.dex，以补丁 dex 与补丁 so 目录建类加载器 */
    public static void injectDexSoPath(Patch patch, String cacheDir, PatchCallBack callBack) throws Exception {
        String dexPath = null;
        // The zip is closed before the loader is built; without classes.dex, dexPath stays null.
        try (ZipFile zip = new ZipFile(patch.getLocalPath())) {
            ZipEntry entry = zip.getEntry(DEX);
            if (entry != null) {
                File dex = new File(cacheDir, DEX);
                copy(zip, entry, dex);
                dexPath = dex.getAbsolutePath();
            }
        }
        // Needs a non-null PatchType. The so result is reported as soon as the flag is set,
        // whether or not a dex was found.
        if (patch.getPatchType().hasSo) {
            callBack.onPatchSoLoad(true, patch, "so path: " + PatchConstants.PATCH_LIB_DIR);
        }
        if (dexPath != null) {
            // The library search path is PATCH_LIB_DIR, so native libraries loaded by patch
            // classes come from the extracted so, and the parent is this class's loader. Without a
            // dex, the previous loader stays in place.
            sClassLoader = new PathClassLoader(dexPath, PatchConstants.PATCH_LIB_DIR, PatchUtils.class.getClassLoader());
            callBack.onPatchDexPrepare(true, patch, "dex path: " + dexPath);
        }
    }

    public static String getFlutterLibPath() {
        PatchConfig config = PatchManager.getInstance().getPatchConfig();
        String name = config == null ? null : config.getFlutterLibName();
        // Falls back to libapp.so when there is no config or no name. The path lies under
        // BASE_DIR/flutter/, outside ORIGIN_PATCH_DIR, so clearPatchDirByVersion leaves it alone.
        return PatchConstants.BASE_DIR + FLUTTER + (TextUtils.isEmpty(name) ? "libapp.so" : name);
    }

    public static long getInstallTime() {
        Context context = PatchManager.getInstance().getContext();
        try {
            // lastUpdateTime changes on each install or update of the app; any failure, including
            // a null context, returns 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getLastInstallTime(Context context) {
        // Gives 0 when nothing has been saved yet.
        return sp(context).getLong(KEY_INSTALL_TIME, 0);
    }

    public static void setLastInstallTime(Context context, long time) {
        sp(context).edit().putLong(KEY_INSTALL_TIME, time).commit();
    }

    /** 本机安装标识：首次生成后保存 */
    public static synchronized String getEvid(Context context) {
        // synchronized, so two first calls cannot each store a different id; the id is a UUID
        // without dashes, 32 hex characters, kept until the preferences are cleared.
        String evid = sp(context).getString(KEY_EVID, null);
        if (evid == null) {
            evid = UUID.randomUUID().toString().replace("-", "");
            sp(context).edit().putString(KEY_EVID, evid).commit();
        }
        return evid;
    }

    public static String getDevi() {
        Context context = PatchManager.getInstance().getContext();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID may be null, and then the empty string is returned.
        return id == null ? "" : id;
    }

    public static void tryInstallApk(String apkPath) {
        Context context = PatchManager.getInstance().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, and the stored context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
