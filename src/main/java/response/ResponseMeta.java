/*
 * Holds the raw response text in a public field that callers can reassign.
 */
package response;

/** 服务端应答的附带信息：text 为应答原文 */
public class ResponseMeta {
    public String text;

    public ResponseMeta(String text) {
        this.text = text;
    }
}
