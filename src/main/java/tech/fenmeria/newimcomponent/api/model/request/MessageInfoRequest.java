/*
 * Locates one message by conversation, target and message id; RecallMessageRequest extends it.
 */
package tech.fenmeria.newimcomponent.api.model.request;

public class MessageInfoRequest {
    public long targetId;
    public int conversationType;
    public long messageId;
    public Object extra;
}
