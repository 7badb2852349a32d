/*
 * Data holder; content is generic, so any object type can be stored.
 */
package tech.fenmeria.newimcomponent.api.model.request;

/** 只存在本地的消息 */
public class CustomMessageRequest<C> {
    public C content;
    public int customContentType;
    public int conversationType;
    public long targetId;
}
