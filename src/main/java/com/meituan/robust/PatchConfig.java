/*
 * Supplies host-specific values; getFlutterLibName sets the extracted Flutter library's file name.
 */
package com.meituan.robust;

/**
 * 热修复配置：由接入方提供
 */
public interface PatchConfig {
    String getAppName();

    String getCc();

    String getCv();

    String getQueryUrl();

    String getUid();

    String getUploadUrl();

    String getFlutterLibName();
}
