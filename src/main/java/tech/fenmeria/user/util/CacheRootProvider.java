/*
 * Reads the path from AppContextHolder's Context on each call and keeps no copy of it.
 */
package tech.fenmeria.user.util;

import contextholder.AppContextHolder;

/** 账号缓存的根目录：应用的私有文件目录 */
public final class CacheRootProvider {
    private CacheRootProvider() {
    }

    public static String getRootPath() {
        return AppContextHolder.getContext().getFilesDir().getAbsolutePath();
    }
}
