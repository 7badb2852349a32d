/*
 * Reflection helpers that look up a declared method or field by name on exactly the given class
 * and lift access checks before using it.
 */
package com.meituan.robust;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具
 */
public class PatchReflectUtils {

    public static Object invoke(Class<?> clazz, Object target, String methodName) throws Exception {
        // getDeclaredMethod sees no inherited members, so clazz must be the declaring class; only
        // no-argument methods can be called, and a null target works for static members.
        Method method = clazz.getDeclaredMethod(methodName);
        method.setAccessible(true);
        return method.invoke(target);
    }

    public static Object getField(Class<?> clazz, Object target, String fieldName) throws Exception {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(target);
    }

    public static void setField(Class<?> clazz, Object target, String fieldName, Object value) throws Exception {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(target, value);
    }
}
