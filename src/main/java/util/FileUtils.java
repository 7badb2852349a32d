/*
 * Two static helpers for local files. getPath returns a path only for file or scheme-less Uris,
 * and isImage decodes just the header without allocating pixels.
 */
package util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

public final class FileUtils {
    private FileUtils() {
    }

    /** file: 或无 scheme 的 Uri 的本地路径；其他 Uri 回 null */
    public static String getPath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        return null;
    }

    /** 文件能否解出图片尺寸 */
    public static boolean isImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing file or one that is not an image leaves the sizes non-positive, so the result
        // is false.
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
