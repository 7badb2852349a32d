/*
 * Wraps ready-made JSON text that NetClient.fetch sends unchanged as the body.
 */
package request;

/** 请求体就是给定的 JSON 文本 */
public class JsonBodyRequest {
    public final transient String body;

    public JsonBodyRequest(String body) {
        this.body = body;
    }
}
