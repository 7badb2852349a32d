/*
 * Conversation key plus an int topSign code that nothing here checks.
 */
package tech.fenmeria.newimcomponent.api.model.request;

public class TopStatusParams {
    public long targetId;
    public int conversationType;
    public int topSign;
    public Object extra;
}
