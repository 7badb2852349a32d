/*
 * Builds request URLs by resolving a relative address against a base address and appending the
 * runtime's shared parameters and the caller's parameters as query entries.
 */
package com.zalsator.mooncat.utils.mechanism.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import runtime.AppRuntime;

public final class HttpRequestUtils {

    private HttpRequestUtils() {
    }

    /**
     * 拼接请求地址：相对地址接在 baseUrl 之后，再附上 params 与公共参数（atom）；
     * 地址上已有的参数保留
     */
    public static String buildUrl(String url, Map<String, String> params, String baseUrl) {
        Uri uri = Uri.parse(url);
        // Only a URL without a scheme counts as relative. Slashes are trimmed so exactly one joins
        // the parts: "a/" and "/b" become "a/b".
        if (uri.getScheme() == null && baseUrl != null) {
            uri = Uri.parse(baseUrl.replaceAll("/+$", "") + "/" + url.replaceAll("^/+", ""));
        }
        // Caller params are added after the shared atom map, so they override entries with the
        // same name, and LinkedHashMap keeps this insertion order in the query.
        Map<String, String> query = new LinkedHashMap<>(AppRuntime.getInstance().getAtomInfo().getAtomMap());
        if (params != null) {
            query.putAll(params);
        }
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            // A key already present on the URL wins over both maps and is never appended a second
            // time.
            if (uri.getQueryParameter(entry.getKey()) == null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }
}
