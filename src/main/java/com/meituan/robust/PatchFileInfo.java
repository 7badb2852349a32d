/*
 * Filled by PatchUtils.getFileInfo; the suffix has no dot, and the md5 is lowercase hex or empty.
 */
package com.meituan.robust;

/**
 * 文件名、后缀与 md5
 */
public class PatchFileInfo {
    public String fileName;
    public String fileSuffix;
    public String fileMd5;
}
