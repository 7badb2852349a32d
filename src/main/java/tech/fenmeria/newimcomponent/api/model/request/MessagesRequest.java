/*
 * Generic over T; holds target, conversation type and extra.
 */
package tech.fenmeria.newimcomponent.api.model.request;

/** 会话与目标 */
public class MessagesRequest<T> {
    public long targetId;
    public int conversationType;
    public Object extra;
}
