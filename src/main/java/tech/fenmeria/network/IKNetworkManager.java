/*
 * Sends HTTP requests through an OkHttpClient held by a statically created instance and reports
 * results to caller callbacks. Each request method first calls ensureInitialized, which creates
 * the client from the app context if none exists, then turns RequestParams or a FileRequest into
 * an OkHttp Request, enqueues it, and in the OkHttp callback reads the body as text or bytes and
 * optionally converts it to the type the caller wants. Failures are reported through the NetClient
 * error codes instead of being thrown. The client field is volatile, so a client assigned on one
 * thread is visible to the OkHttp callback threads.
 */
package tech.fenmeria.network;

import static net.NetClient.ERROR_NETWORK;
import static net.NetClient.ERROR_NO_CLIENT;
import static net.NetClient.ERROR_PARSE;
import static net.NetClient.ERROR_REQUEST;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.network.HttpClientProvider;

import gsonutil.GsonUtil;

import app.net.callback.ResultCallback;
import app.net.callback.StringCallback;

import netparams.RequestParams;
import netparams.ResponseParser;

import app.util.AppContext;
import netutil.LogUtil;
import netutil.TypeUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import requests.FileRequest;
import requests.ProgressListener;
import requests.ProgressRequestBody;
import requests.RequestBodies;
import requests.UploadCallback;

import trace.TraceLog;

public class IKNetworkManager {
    /**
     * Eagerly created instance that getInstance returns.
     */
    public static final IKNetworkManager instance = new IKNetworkManager();

    /**
     * Null until init or setClient assigns it; every request method checks it after
     * ensureInitialized and fails with ERROR_NO_CLIENT while it is still null.
     */
    public volatile OkHttpClient client;

    /**
     * These static helpers let the anonymous OkHttp callbacks call the outer instance's body and
     * header readers.
     */
    public static byte[] bytesOf(IKNetworkManager manager, Response response) {
        TraceLog.note("");
        return manager.bodyToBytes(response);
    }

    public static String stringOf(IKNetworkManager manager, Response response) {
        return manager.bodyToString(response);
    }

    public static String traceIdOf(IKNetworkManager manager, Response response) {
        return manager.traceId(response);
    }

    public static IKNetworkManager getInstance() {
        return instance;
    }

    /**
     * HTTP method for a request; postAsync and postParsed turn a null value into POST, getAsync
     * into GET.
     */
    public enum REQ_TYPE {
        GET,
        POST,
        PUT,
    }

    /**
     * Chooses how buildRequest encodes the body for POST and PUT; GET ignores it.
     */
    public enum BUILD_TYPE {
        FORM_DATA,
        BYTE,
        JSON,
        TEXT,
    }

    /**
     * Builds a PUT upload whose body streams the file through ProgressRequestBody so the listener
     * sees upload progress; it returns null when the file does not exist, which uploadFile reports
     * as ERROR_REQUEST.
     */
    public final Request buildFileRequest(FileRequest fileRequest, ProgressListener listener) {
        File multipartFile = new File(fileRequest.filePath);

        if (!multipartFile.exists()) {
            return null;
        }

        RequestBody body = new ProgressRequestBody(System.identityHashCode(multipartFile),
                MediaType.parse(fileRequest.mediaType), multipartFile, listener);

        Request.Builder builder = new Request.Builder().url(fileRequest.reqUrl);

        builder.put(body);

        if (fileRequest.headers != null) {
            // Headers.of replaces any headers already set on the builder with the given map.
            builder.headers(Headers.of(fileRequest.headers));
        }

        return builder.build();
    }

    public final Request buildRequest(RequestParams params) {
        // Returns null for null params or an unhandled reqType; each caller reports a null request
        // as ERROR_REQUEST.
        if (params == null) {
            return null;
        }

        RequestBody body = null;
        Request request = null;

        switch (params.reqType) {
            case GET:
                Request.Builder getBuilder = new Request.Builder().url(params.reqUrl);
                // GET carries no body, so buildType and the body fields are ignored.
                getBuilder.method("GET", null);
                if (params.headers != null) {
                    getBuilder.headers(Headers.of(params.headers));
                }
                request = getBuilder.build();
                break;
            case POST:
            case PUT:
                // An unmatched buildType leaves body null; OkHttp rejects a null body for POST and
                // PUT with an exception, which the callers' try blocks catch and report as
                // ERROR_REQUEST.
                switch (params.buildType) {
                    case FORM_DATA:
                        body = RequestBodies.formBody(params);
                        break;
                    case BYTE:
                        body = RequestBodies.byteBody(params.extInfo);
                        break;
                    case JSON:
                        body = RequestBodies.jsonBody(params);
                        break;
                    case TEXT:
                        body = RequestBodies.textBody(params.reqBody);
                        break;
                    default:
                        break;
                }
                Request.Builder postBuilder = new Request.Builder().url(params.reqUrl);
                // The enum name doubles as the HTTP method string, POST or PUT here.
                postBuilder.method(params.reqType.name(), body);
                if (params.headers != null) {
                    postBuilder.headers(Headers.of(params.headers));
                }

                request = postBuilder.build();
                break;
            default:
                break;
        }

        return request;
    }

    /**
     * 异步 POST 请求,
     * 如果当前没有初始化 IKNetworkManager, 则会取当前 AppContext 中的 context 来初始化.
     * @param params 请求的 url 和相关参数
     * @param callback 请求回调
     * @param <T> 回调前, 会尝试将返回值解析成 T 类型, 如果解析失败, 会调回 onFailure
     */
    public <T> void postAsync(final RequestParams params, final ResultCallback<T> callback) {
        ensureInitialized();

        // A client that is still null means no app context was available; this failure is reported
        // synchronously on the calling thread, not on a network thread.
        if (client == null) {
            if (callback != null) {
                callback.onFailure(ERROR_NO_CLIENT, "", null);
            } else {
                LogUtil.error("please init IKNetworkManager first!");
            }
            return;
        }

        Request tempRequest = null;

        try {

            // This changes the caller's params object itself, and the same object is read again on
            // the callback thread for needParse.
            if (params.reqType == null) {
                params.reqType = REQ_TYPE.POST;
            }

            tempRequest = buildRequest(params);
        } catch (Throwable thr) {
            if (callback != null) {
                callback.onFailure(ERROR_REQUEST, "构建request时出现异常", thr);
                return;
            } else {
                LogUtil.error("构建request时出现异常: " + thr.toString());
            }
        }
        if (tempRequest == null) {
            if (callback != null) {
                callback.onFailure(ERROR_REQUEST, "", null);
            } else {
                LogUtil.error("request can not be null!");
            }
            return;
        }

        // enqueue runs the call on OkHttp's dispatcher threads, so both callbacks below run off
        // the thread that called postAsync.
        client.newCall(tempRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(ERROR_NETWORK, "", e);
                }
                TraceLog.note("tmawoc2_1749457746009");
                TraceLog.tick("");
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) {
                String traceId;

                if (callback == null) {
                    TraceLog.note("");
                    return;
                }

                traceId = traceIdOf(IKNetworkManager.this, response);
                // With needParse false, the raw body text is delivered through an unchecked cast,
                // whatever T the callback declares.
                if (!params.needParse) {
                    String bodyStr = stringOf(IKNetworkManager.this, response);
                    if (bodyStr == null) {
                        callback.onFailure(ERROR_NETWORK, "", null);
                        return;
                    }
                    callback.onSuccess(traceId, response.headers(), (T) bodyStr);
                    TraceLog.note("");
                    return;
                }
                // the target type is read from the callback's generic type argument
                ArrayList<Class<?>> types = TypeUtil.typeArgumentsOf(callback);
                // An empty list means T could not be recovered from the callback's class; the
                // response is closed here because its body is never read.
                if (types.size() <= 0) {
                    response.close();
                    callback.onFailure(ERROR_PARSE,
                            "无法找到需要解析的泛型类, 当前仅支持匿名类的方式来实现NetworkCallbackV2",
                            null);
                    TraceLog.note("");
                    return;
                }
                Class<?> needs = types.get(0);
                if (needs == null) {
                    response.close();
                    callback.onFailure(ERROR_PARSE, "无法获取需要解析的泛型类", null);
                    TraceLog.note("");
                    return;
                }
                // T selects the result form: byte[] receives the raw bytes, String the decoded
                // text, and any other class is parsed from JSON; for example, a callback typed
                // with a model class gets that object or ERROR_PARSE.
                if (needs.equals(byte[].class)) {
                    byte[] bodyBytes = IKNetworkManager.bytesOf(IKNetworkManager.this, response);
                    if (bodyBytes == null) {
                        callback.onFailure(ERROR_NETWORK, "", null);
                        return;
                    }
                    callback.onSuccess(traceId, response.headers(), (T) bodyBytes);
                    TraceLog.note("");
                    return;
                }

                String bodyStr = stringOf(IKNetworkManager.this, response);
                if (bodyStr == null) {
                    callback.onFailure(ERROR_NETWORK, "", null);
                    return;
                }
                if (needs.equals(String.class)) {
                    callback.onSuccess(traceId, response.headers(), (T) bodyStr);
                    TraceLog.note("");
                    return;
                }

                // A null result from GsonUtil counts as a parse failure.
                Object resp = GsonUtil.fromJson(bodyStr, needs);

                if (resp != null) {
                    callback.onSuccess(traceId, response.headers(), (T) resp);
                } else {
                    callback.onFailure(ERROR_PARSE, "", null);
                }
                TraceLog.note("");
            }
        });
    }

    /**
     * Follows the same steps as postAsync but turns a null reqType into GET; a params object that
     * already holds POST or PUT is still sent with that method.
     */
    public <T> void getAsync(final RequestParams params, final ResultCallback<T> callback) {
        ensureInitialized();

        if (client == null) {
            if (callback != null) {
                callback.onFailure(ERROR_NO_CLIENT, "", null);
            } else {
                LogUtil.error("IKNetworkManager has been not initialized!! please init IKNetworkManager first!");
            }
            return;
        }

        Request tempRequest = null;

        try {
            if (params.reqType == null) {
                params.reqType = REQ_TYPE.GET;
            }
            tempRequest = buildRequest(params);
        } catch (Throwable thr) {
            if (callback != null) {
                callback.onFailure(ERROR_REQUEST, "构建request时出现异常", thr);
                return;
            } else {
                LogUtil.error("found a exception when building request: " + thr.toString());
            }
        }
        if (tempRequest == null) {
            if (callback != null) {
                callback.onFailure(ERROR_REQUEST, "", null);
            } else {
                LogUtil.error("request can not be null!");
            }
            return;
        }

        client.newCall(tempRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TraceLog.note("");
                if (callback != null) {
                    callback.onFailure(ERROR_NETWORK, "", e);
                }
                TraceLog.note("");
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) {
                String traceId;

                TraceLog.note("");
                if (callback == null) {
                    return;
                }

                traceId = traceIdOf(IKNetworkManager.this, response);
                if (!params.needParse) {
                    String bodyStr = stringOf(IKNetworkManager.this, response);
                    if (bodyStr == null) {
                        callback.onFailure(ERROR_NETWORK, "", null);
                        return;
                    }
                    callback.onSuccess(traceId, response.headers(), (T) bodyStr);
                    return;
                }

                // the target type is read from the callback's generic type argument
                ArrayList<Class<?>> types = TypeUtil.typeArgumentsOf(callback);
                if (types.size() <= 0) {
                    response.close();
                    callback.onFailure(ERROR_PARSE,
                            "无法找到需要解析的泛型类, 当前仅支持匿名类的方式来实现NetworkCallbackV2",
                            null);
                    return;
                }
                Class<?> needs = types.get(0);
                if (needs == null) {
                    response.close();
                    callback.onFailure(ERROR_PARSE, "无法获取需要解析的泛型类", null);
                    return;
                }
                if (needs.equals(byte[].class)) {
                    byte[] bodyBytes = IKNetworkManager.bytesOf(IKNetworkManager.this, response);
                    if (bodyBytes == null) {
                        callback.onFailure(ERROR_NETWORK, "", null);
                        return;
                    }
                    callback.onSuccess(traceId, response.headers(), (T) bodyBytes);
                    return;
                }

                String bodyStr = stringOf(IKNetworkManager.this, response);
                if (bodyStr == null) {
                    callback.onFailure(ERROR_NETWORK, "", null);
                    return;
                }
                if (needs.equals(String.class)) {
                    callback.onSuccess(traceId, response.headers(), (T) bodyStr);
                    return;
                }

                Object resp = GsonUtil.fromJson(bodyStr, needs);

                if (resp != null) {
                    callback.onSuccess(traceId, response.headers(), (T) resp);
                } else {
                    callback.onFailure(ERROR_PARSE,
                            String.format("",
                                    needs.getCanonicalName(), traceId),
                            null);
                }
            }
        });
    }

    /**
     * Used by postParsed: onError receives only a NetClient error code, and onSuccess receives the
     * parser's result, the raw bytes or the body text.
     */
    public interface ParseCallback<T> {
        void onError(int errCode);

        void onSuccess(T result);
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Returns an empty array when there is no body and null when reading fails or memory runs out;
     * callers treat null as ERROR_NETWORK.
     */
    public final byte[] bodyToBytes(Response response) {
        TraceLog.stamp("");
        TraceLog.tick("");
        byte[] bytes = new byte[0];
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return bytes;
        }
        try {
            // ResponseBody.bytes reads the whole body into memory and closes it.
            bytes = responseBody.bytes();
        } catch (IOException | OutOfMemoryError error) {
            LogUtil.error("" + error.toString());
            return null;
        }
        return bytes;
    }

    /**
     * Returns null for a null response, a missing body or a read error; otherwise the entire body
     * is decoded to text.
     */
    public final String bodyToString(Response response) {
        if (response == null) {
            return null;
        }
        Buffer buffer;
        @SuppressWarnings("CharsetObjectCanBeUsed") Charset UTF8 = Charset.forName("UTF-8");
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return null;
        }
        BufferedSource source = responseBody.source();
        try {
            // Requesting Long.MAX_VALUE bytes makes okio buffer the body until end of stream.
            source.request(Long.MAX_VALUE);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        buffer = source.buffer();
        // The charset comes from Content-Type: "text/plain; charset=ISO-8859-1" decodes as
        // ISO-8859-1, while a type without a charset parameter, or no Content-Type at all, decodes
        // as UTF-8.
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            try {
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
        // Reading from a clone leaves the source's own buffer unconsumed.
        return buffer.clone().readString(charset);
    }

    /**
     * Never returns null, so callbacks can pass or log the trace id without checking; a missing
     * X-Trace-Id header becomes an empty string.
     */
    public final String traceId(Response response) {
        String traceId = response.header("X-Trace-Id");
        return traceId == null ? "" : traceId;
    }

    /**
     * Creates the client only once; when a client already exists this call only logs, so replacing
     * it needs setClient.
     */
    public void init(Context context) {
        if (context == null) {
            LogUtil.error("context is null.");
            return;
        }
        if (client != null) {
            LogUtil.info("IKNetworkManager has already been initialized.");
            return;
        }

        client = HttpClientProvider.createHttpClient(context);
    }

    /**
     * A null argument is ignored; otherwise the stored client becomes the one HttpClientProvider
     * rebuilds from the given client and the app context, and calls created earlier keep the
     * client they were made with.
     */
    public void setClient(OkHttpClient client) {
        if (client != null) {
            LogUtil.warn("IKNetworkManager just changed its okhttp client.");
            this.client = HttpClientProvider.rebuildClient(client, AppContext.getContext());
        }
    }

    /**
     * Lazy initialization from AppContext; when there is no context the client stays null and the
     * calling method reports ERROR_NO_CLIENT.
     */
    public final void ensureInitialized() {
        TraceLog.mark("");
        if (client == null) {
            Context c = AppContext.getContext();
            if (c != null) {
                init(c);
            }
        }
    }

    /**
     * Works like postAsync, but decoding is done by the given ResponseParser instead of the
     * callback's generic type, and callback is a raw ParseCallback, so results arrive untyped.
     */
    public <T extends ResponseParser> void postParsed(final RequestParams params,
            final T parser, final ParseCallback callback) {
        ensureInitialized();
        if (client == null) {
            if (callback != null) {
                callback.onError(ERROR_NO_CLIENT);
            } else {
                LogUtil.error("please init IKNetworkManager first!");
            }
            return;
        }

        Request tempRequest = null;

        try {
            if (params.reqType == null) {
                params.reqType = REQ_TYPE.POST;
            }

            tempRequest = buildRequest(params);
        } catch (Throwable thr) {
            // Build errors are only printed here; the null-request check below then reports
            // ERROR_REQUEST.
            thr.printStackTrace();
        }

        if (tempRequest == null) {
            if (callback != null) {
                callback.onError(ERROR_REQUEST);
            } else {
                LogUtil.error("request can not be null!");
            }
            return;
        }

        client.newCall(tempRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(ERROR_NETWORK);
                }
                TraceLog.stamp("");
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callback == null) {
                    TraceLog.stamp("");
                    return;
                }

                if (params.needParse) {
                    // 需要解析,接下来解析方式确定
                    if (parser != null && parser.resultType() == byte[].class) {
                        // 当前结果需要作为二进制结果处理
                        byte[] bodyBytes = IKNetworkManager.bytesOf(IKNetworkManager.this, response);
                        if (bodyBytes == null) {
                            callback.onError(ERROR_NETWORK);
                            return;
                        }
                        callback.onSuccess(bodyBytes);
                        TraceLog.stamp("");
                        return;
                    }

                    // 先获取结果字符串
                    String bodyStr = stringOf(IKNetworkManager.this, response);
                    if (bodyStr == null) {
                        callback.onError(ERROR_NETWORK);
                        return;
                    }

                    // 看是否有解析器
                    if (parser != null && parser.parse(bodyStr)) {
                        // result is read only after parse has returned true for this body.
                        callback.onSuccess(parser.result());
                    } else {
                        // 没有解析器或解析失败
                        callback.onError(ERROR_PARSE);
                    }
                } else {
                    // With needParse false, the body text is delivered as is, even when a parser
                    // was supplied.
                    String bodyStr = stringOf(IKNetworkManager.this, response);
                    if (bodyStr == null) {
                        callback.onError(ERROR_NETWORK);
                        return;
                    }
                    callback.onSuccess(bodyStr);
                }
                TraceLog.stamp("");
            }
        });
    }

    /**
     * Overwrites the request's headers with the given map before delegating; a null map sends no
     * custom headers, because buildFileRequest skips null headers.
     */
    @Deprecated
    public <T extends ResponseParser> void uploadFileWithHeaders(final FileRequest fileRequest,
            final LinkedHashMap<String, String> headers, final UploadCallback callback) {
        fileRequest.headers = headers;
        uploadFileLegacy(fileRequest, callback);
    }

    /**
     * The StringCallback is also passed as the ProgressListener for buildFileRequest, so a single
     * object receives start, progress and the final result or error.
     */
    public void uploadFile(final FileRequest fileRequest, final StringCallback callback) {
        ensureInitialized();
        if (client == null) {
            LogUtil.error("please init IKNetworkManager first!");
            if (callback != null) {
                callback.onError(ERROR_NO_CLIENT, "please init IKNetworkManager first!");
            }
            return;
        }

        Request tempRequest = buildFileRequest(fileRequest, callback);

        if (tempRequest == null) {
            LogUtil.error("request can not be null!");
            if (callback != null) {
                callback.onError(ERROR_REQUEST, "request can not be null!");
            }
            return;
        }

        Call call = client.newCall(tempRequest);

        // onStart fires on the calling thread after the call is created and before it is enqueued,
        // so it comes before any progress or result callback.
        if (callback != null) {
            callback.onStart();
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TraceLog.note("");
                TraceLog.tick("");
                if (callback != null) {
                    callback.onError(ERROR_NETWORK, "Network Error");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                TraceLog.tick("");
                TraceLog.stamp("");
                String traceId = traceIdOf(IKNetworkManager.this, response);
                // Only 2xx responses reach onResponse, with the Response still open, so the
                // callback must read or close it; other statuses are closed here and reported as
                // code 1002 together with the trace id.
                if (response.isSuccessful()) {
                    if (callback != null) {
                        callback.onResponse(traceId, response);
                    }
                } else {
                    response.close();
                    if (callback != null) {
                        callback.onError(1002,
                                "Result Error, traceId = " + traceId);
                    }
                }
            }
        });
    }

    /**
     * Adapts an UploadCallback to StringCallback: a successful response is closed without reading
     * its body and reported as onComplete, while errors, progress and start are forwarded
     * unchanged; a null callback uploads with no callback at all.
     */
    @Deprecated
    public <T extends ResponseParser> void uploadFileLegacy(final FileRequest fileRequest,
            final UploadCallback callback) {
        uploadFile(fileRequest, callback == null ? null : new StringCallback() {
            @Override
            public void onResponse(String traceId, Response response) {
                // The body is not needed for completion, so closing it here releases the
                // connection.
                response.close();
                callback.onComplete();
                TraceLog.tick("pptynd3_1749457746009");
                TraceLog.stamp("");
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
                TraceLog.note("shaywc2_1749457746009");
                TraceLog.tick("");
            }

            @Override
            public void onProgress(long sent, long total, boolean done, int percent) {
                TraceLog.note("");
                callback.onProgress(sent, total, done, percent);
                TraceLog.note("");
            }

            @Override
            public void onStart() {
                TraceLog.mark("");
                callback.onStart();
                TraceLog.mark("");
            }
        });
    }
}
