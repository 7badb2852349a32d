/*
 * Plain mutable record for one patch. PatchUtils stores every field as JSON and rebuilds it, uses
 * version to name per-version directories and crash counters, and opens localPath as the patch
 * zip.
 */
package com.meituan.robust;

/**
 * 一个补丁：地址、md5、版本与本地路径，应用结果
 */
public class Patch {
    private String url;
    private String md5;
    /**
     * Goes into crash_ keys and into paths under ORIGIN_PATCH_DIR, so it must be usable as one
     * path segment.
     */
    private String version;
    private String name;
    /**
     * Path of the patch zip that extractApk and injectDexSoPath open.
     */
    private String localPath;
    private String appVersion;
    /**
     * Stored under the JSON key patchesInfo.
     */
    private String patchesInfoImplClassFullName;
    /**
     * Null on a fresh Patch; setLocalPatchInfo then leaves out the has* keys, and a reload gives a
     * PatchType with every flag false.
     */
    private PatchType patchType;
    private boolean assign;
    /**
     * Stored under the JSON key applied.
     */
    private boolean appliedSuccess;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPatchesInfoImplClassFullName() {
        return patchesInfoImplClassFullName;
    }

    public void setPatchesInfoImplClassFullName(String patchesInfoImplClassFullName) {
        this.patchesInfoImplClassFullName = patchesInfoImplClassFullName;
    }

    public PatchType getPatchType() {
        return patchType;
    }

    public void setPatchType(PatchType patchType) {
        this.patchType = patchType;
    }

    public boolean isAssign() {
        return assign;
    }

    public void setAssign(boolean assign) {
        this.assign = assign;
    }

    public boolean isAppliedSuccess() {
        return appliedSuccess;
    }

    public void setAppliedSuccess(boolean appliedSuccess) {
        this.appliedSuccess = appliedSuccess;
    }
}
