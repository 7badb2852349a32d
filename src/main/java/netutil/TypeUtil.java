/*
 * Uses reflection to recover the concrete type arguments an object's class supplied to a generic
 * interface or superclass, so a result type can be chosen at runtime.
 */
package netutil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class TypeUtil {
    private TypeUtil() {
    }

    /** 对象所实现的泛型接口（或父类）的类型参数，各取其原始类 */
    public static ArrayList<Class<?>> typeArgumentsOf(Object obj) {
        ArrayList<Class<?>> result = new ArrayList<>();
        // Walks up from the runtime class and stops at the first level that yields arguments.
        // Interfaces are checked before the superclass, and only the first parameterized type
        // counts. For example, an anonymous RequestCallback<UserInfo> gives [UserInfo], and a
        // lambda gives an empty list.
        for (Class<?> c = obj.getClass(); c != null && result.isEmpty(); c = c.getSuperclass()) {
            ArrayList<Type> supers = new ArrayList<>(java.util.Arrays.asList(c.getGenericInterfaces()));
            supers.add(c.getGenericSuperclass());
            for (Type t : supers) {
                if (t instanceof ParameterizedType && result.isEmpty()) {
                    for (Type arg : ((ParameterizedType) t).getActualTypeArguments()) {
                        result.add(rawClass(arg));
                    }
                }
            }
        }
        return result;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        // Type variables, wildcards and generic arrays map to null, so the list may hold null
        // entries; List<String> maps to List.
        return null;
    }
}
