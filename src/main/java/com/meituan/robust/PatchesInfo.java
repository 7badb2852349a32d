/*
 * Supplies the list of PatchedClassInfo pairs, each matching a class to fix with the class holding
 * its fix.
 */
package com.meituan.robust;

import java.util.List;

/**
 * 补丁包中被修复类的清单（补丁包内 PatchesInfoImpl 实现）
 */
public interface PatchesInfo {
    List<PatchedClassInfo> getPatchedClassesInfo();
}
