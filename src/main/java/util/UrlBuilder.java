/*
 * Keeps the template's existing query and appends each entry of each non-null map in iteration
 * order, encoding values, e.g. "/p?x=1" with {a: "b c"} gives "/p?x=1&a=b%20c". A repeated key is
 * appended again, not replaced.
 */
package util;

import android.net.Uri;

import java.util.Map;

/** 在地址后追加查询参数 */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    @SafeVarargs
    public static String build(String template, Map<String, String>... data) {
        Uri.Builder builder = Uri.parse(template).buildUpon();
        for (Map<String, String> map : data) {
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build().toString();
    }
}
