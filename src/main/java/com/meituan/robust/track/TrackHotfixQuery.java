/*
 * Holds one tracking record for a patch query as plain strings: the app, the patch's address,
 * checksum and version, the status, the error code and the cost, with no error message field.
 */
package com.meituan.robust.track;

/**
 * hotfix_query 埋点
 */
public class TrackHotfixQuery {
    public String app_name;
    public String app_version;
    public String patch_url;
    public String patch_md5;
    public String patch_version;
    public String status;
    public String error_code;
    public String cost;
}
