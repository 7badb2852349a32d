/*
 * Flags set by PatchUtils.getPatchType; a flutter .so sets both hasFlutter and hasSo.
 */
package com.meituan.robust;

/**
 * 补丁包含的部分
 */
public class PatchType {
    public boolean hasDex;
    public boolean hasSo;
    public boolean hasRes;
    public boolean hasApk;
    public boolean hasFlutter;
}
