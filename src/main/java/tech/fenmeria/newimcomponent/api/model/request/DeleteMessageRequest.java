/*
 * Locates one message by conversation type, target, message id and sequence id.
 */
package tech.fenmeria.newimcomponent.api.model.request;

public class DeleteMessageRequest {
    public long targetId;
    public int conversationType;
    public long messageId;
    public long sequenceId;
    public Object extra;
}
