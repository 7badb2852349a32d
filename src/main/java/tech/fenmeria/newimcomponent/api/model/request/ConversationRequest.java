/*
 * Data holder with no logic; fields start as zero and null.
 */
package tech.fenmeria.newimcomponent.api.model.request;

/** 一个会话（类型、目标）的请求 */
public class ConversationRequest {
    public int conversationType;
    public long targetId;
    public Object extra;
}
