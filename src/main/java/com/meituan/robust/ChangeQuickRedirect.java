/*
 * Both methods take a method name and its argument array.
 */
package com.meituan.robust;

/**
 * 被修复类中的静态字段类型：补丁类实现它，接管原方法
 */
public interface ChangeQuickRedirect {
    Object accessDispatch(String methodName, Object[] paramArrayOfObject);

    boolean isSupport(String methodName, Object[] paramArrayOfObject);
}
