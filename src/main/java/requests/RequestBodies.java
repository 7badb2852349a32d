/*
 * Static builders that turn RequestParams or raw data into OkHttp request bodies: multipart form,
 * JSON, raw bytes or plain text. jsonBody, byteBody and textBody replace null input with {}, no
 * bytes or empty text.
 */
package requests;

import netparams.RequestParams;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** 按 BUILD_TYPE 构建请求体 */
public final class RequestBodies {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private RequestBodies() {
    }

    /** multipart 表单：file 部分为参数中的文件，body 部分为 reqBody */
    public static RequestBody formBody(RequestParams params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each part is added only when its value is present; a file part is sent as
        // application/octet-stream.
        if (params.file != null) {
            builder.addFormDataPart("file", params.file.getName(),
                    RequestBody.create(params.file, MediaType.parse("application/octet-stream")));
        }
        if (params.reqBody != null) {
            builder.addFormDataPart("body", params.reqBody);
        }
        // With neither a file nor a body this throws IllegalStateException, because a multipart
        // body needs at least one part.
        return builder.build();
    }

    public static RequestBody jsonBody(RequestParams params) {
        // The JSON constant gives the body a utf-8 JSON content type.
        return RequestBody.create(params.reqBody == null ? "{}" : params.reqBody, JSON);
    }

    public static RequestBody byteBody(byte[] bytes) {
        return RequestBody.create(bytes == null ? new byte[0] : bytes, MediaType.parse("application/octet-stream"));
    }

    public static RequestBody textBody(String text) {
        return RequestBody.create(text == null ? "" : text, MediaType.parse("text/plain; charset=utf-8"));
    }
}
