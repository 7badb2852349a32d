/*
 * Names the conversation to delete; DeleteConversationRequest extends it without changes.
 */
package tech.fenmeria.newimcomponent.api.model.request;

public class DeleteConversationParams {
    public long targetId;
    public int conversationType;
    public Object extra;
}
