/*
 * Names the conversation to clear by target id and type.
 */
package tech.fenmeria.newimcomponent.api.model.request;

public class ClearConversationRequest {
    public long targetId;
    public int conversationType;
    public Object extra;
}
