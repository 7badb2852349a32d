/*
 * Sends business HTTP calls and unwraps the server's JSON envelope. fetch and fetchWithProgress
 * build an OkHttp request from urlOf's address, and every path then meets in execute, which
 * enqueues the call and reports one outcome to the listener. send wraps fetch to infer the result
 * class from the callback and to move outcomes to the main thread. Setup failures are reported on
 * the caller's thread, while network and parse results arrive on an OkHttp thread.
 */
package net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import app.config.RemoteConfigManager;
import callback.RequestCallback;
import gsonutil.GsonUtil;
import listener.ProgressListener;
import listener.ResponseListener;
import netparams.RequestParams;
import netutil.TypeUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import request.JsonBodyRequest;
import requests.ProgressRequestBody;
import response.ResponseMeta;
import runtime.AppRuntime;
import tech.fenmeria.network.IKNetworkManager;

/**
 * 业务请求：请求类以 @RequestUrlKey 标明 URL key，其字段作为 JSON 请求体，公共参数（AppRuntime）放在 URL 上。
 * 应答为 {"dm_error": 0, "error_msg": "", "data": {...}}：dm_error 非 0 或 HTTP 出错时回调 onError，
 * 否则把 data 解析为所要的类型回调 onSuccess。
 */
public final class NetClient {
    /**
     * These local codes lie outside the HTTP status range, so they never collide with the
     * response.code() values that execute passes on.
     */
    public static final int ERROR_NETWORK = 1001;
    public static final int ERROR_PARSE = 1003;
    public static final int ERROR_REQUEST = 1004;
    public static final int ERROR_NO_CLIENT = 1005;

    private NetClient() {
    }

    public static <T> void fetch(Object reqParams, Class<T> rspClazz, ResponseListener listener) {
        RequestParams params = new RequestParams();
        params.reqType = IKNetworkManager.REQ_TYPE.POST;
        params.reqUrl = urlOf(reqParams);
        // A JsonBodyRequest sends its stored text verbatim; any other object is serialized through
        // GsonUtil.
        params.reqBody = reqParams instanceof JsonBodyRequest
                ? ((JsonBodyRequest) reqParams).body : GsonUtil.toJson(reqParams);
        // The request is always a POST; a missing URL leaves it null, which execute reports as
        // ERROR_REQUEST.
        Request request = params.reqUrl == null ? null : IKNetworkManager.getInstance().buildRequest(params);
        execute(request, rspClazz, listener);
    }

    public static <T> void fetchBatch(Object reqParams, Class<T> rspClazz, ResponseListener listener) {
        fetch(reqParams, rspClazz, listener);
    }

    /** 上传 reqParams 的文件（multipart 的 file 部分），报告进度 */
    public static <T> void fetchWithProgress(RequestParams reqParams, Class<T> rspClazz, ProgressListener listener) {
        // The URL comes from the @RequestUrlKey on reqParams' runtime class, not from its reqUrl
        // field.
        String url = urlOf(reqParams);
        Request request = null;
        // A missing URL, a null file or a file absent from disk leaves request null; only the file
        // part is uploaded.
        if (url != null && reqParams.file != null && reqParams.file.exists()) {
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", reqParams.file.getName(), new ProgressRequestBody(
                            System.identityHashCode(reqParams.file), MediaType.parse("application/octet-stream"),
                            reqParams.file, listener::onProgress))
                    .build();
            request = new Request.Builder().url(url).post(body).build();
        }
        // onStart fires before execute, so it precedes even the synchronous setup errors.
        listener.onStart();
        execute(request, rspClazz, listener);
    }

    /** 结果类型取自 callback 的类型参数；回调在主线程 */
    @SuppressWarnings("unchecked")
    public static <T> void send(Object reqParams, final RequestCallback<T> callback) {
        List<Class<?>> types = TypeUtil.typeArgumentsOf(callback);
        // Only the first type argument counts; a lambda (empty list) or a type variable (null)
        // falls back to Object.class.
        Class<?> rspClazz = types.isEmpty() || types.get(0) == null ? Object.class : types.get(0);
        // execute may report on the caller's thread or an OkHttp thread, so both outcomes are
        // posted to the main looper.
        Handler main = new Handler(Looper.getMainLooper());
        fetch(reqParams, rspClazz, new ResponseListener() {
            @Override
            public void onError(int errCode, String errMsg, ResponseMeta meta) {
                main.post(() -> callback.onError(errCode, errMsg, meta));
            }

            @Override
            public void onSuccess(Object data, ResponseMeta meta) {
                main.post(() -> callback.onResponse((T) data, meta));
            }
        });
    }

    /** 请求类 URL key 对应的地址，带上公共参数；没有地址时为 null */
    static String urlOf(Object reqParams) {
        // Lookup chain: annotation, then the remote-config value for its key, then HttpUrl.parse,
        // which gives null for malformed text; a break at any step returns null.
        urlkey.RequestUrlKey key = reqParams.getClass().getAnnotation(urlkey.RequestUrlKey.class);
        String url = key != null ? RemoteConfigManager.getInstance().getString(key.urlKey()) : null;
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        // Each runtime parameter is appended after any existing query, for example path?a=1 with
        // {uid=5} becomes path?a=1&uid=5.
        for (Map.Entry<String, String> entry : AppRuntime.getInstance().getAtomInfo().getAtomMap().entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    private static <T> void execute(Request request, Class<T> rspClazz, ResponseListener listener) {
        IKNetworkManager manager = IKNetworkManager.getInstance();
        // The client is checked before the request, so ERROR_NO_CLIENT wins when both are missing.
        manager.ensureInitialized();
        OkHttpClient client = manager.getClient();
        if (client == null) {
            listener.onError(ERROR_NO_CLIENT, "no http client", null);
            return;
        }
        if (request == null) {
            listener.onError(ERROR_REQUEST, "no url for the request", null);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(ERROR_NETWORK, String.valueOf(e), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is read first so that every later outcome carries it in meta.
                String text = IKNetworkManager.stringOf(manager, response);
                ResponseMeta meta = new ResponseMeta(text);
                // Non-2xx responses report the HTTP status and reason before any JSON parsing.
                if (!response.isSuccessful()) {
                    listener.onError(response.code(), response.message(), meta);
                    return;
                }
                JsonObject envelope;
                try {
                    // Invalid JSON and a non-object top level, such as an array, both throw here
                    // and become ERROR_PARSE.
                    envelope = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    listener.onError(ERROR_PARSE, String.valueOf(e), meta);
                    return;
                }
                JsonElement code = envelope.get("dm_error");
                // A missing dm_error counts as success. For example,
                // {"dm_error":5,"error_msg":"busy"} gives onError(5, "busy", meta), and a null
                // error_msg becomes empty text.
                if (code != null && code.getAsInt() != 0) {
                    JsonElement msg = envelope.get("error_msg");
                    listener.onError(code.getAsInt(), msg == null || msg.isJsonNull() ? "" : msg.getAsString(), meta);
                    return;
                }
                Object data;
                try {
                    // Only the data member is mapped to rspClazz; JSON that does not fit becomes
                    // ERROR_PARSE.
                    data = GsonUtil.getGson().fromJson(envelope.get("data"), rspClazz);
                } catch (RuntimeException e) {
                    listener.onError(ERROR_PARSE, String.valueOf(e), meta);
                    return;
                }
                listener.onSuccess(data, meta);
            }
        });
    }
}
