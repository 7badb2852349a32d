/*
 * Pairs the name of a class that receives a fix with the name of the class that carries the fix;
 * the constructor stores both strings as given.
 */
package com.meituan.robust;

/**
 * 被修复类与补丁类的对应
 */
public class PatchedClassInfo {
    public String patchedClassName;
    public String patchClassName;

    public PatchedClassInfo(String patchedClassName, String patchClassName) {
        this.patchedClassName = patchedClassName;
        this.patchClassName = patchClassName;
    }
}
