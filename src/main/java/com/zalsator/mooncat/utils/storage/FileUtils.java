/*
 * File helpers: writing a string to a file and reading a file's modification time with a null
 * check.
 */
package com.zalsator.mooncat.utils.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class FileUtils {

    private FileUtils() {
    }

    /** 以 UTF-8 写入（覆盖）文件，父目录不存在时创建 */
    public static void writeFile(String content, File file) throws IOException {
        File parent = file.getParentFile();
        // If a missing parent directory cannot be created, the method throws before the file is
        // opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static long lastModified(File file) {
        // Null gives 0, the same value File.lastModified returns for a file that does not exist.
        return file == null ? 0 : file.lastModified();
    }
}
