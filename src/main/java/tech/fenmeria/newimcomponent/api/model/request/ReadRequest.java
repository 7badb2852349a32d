/*
 * Conversation type and target id only; this class has no extra field.
 */
package tech.fenmeria.newimcomponent.api.model.request;

public class ReadRequest {
    public int conversationType;
    public long targetId;
}
