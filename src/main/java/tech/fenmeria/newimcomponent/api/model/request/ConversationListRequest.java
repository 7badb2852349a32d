/*
 * Data holder with no logic; both version fields start at 0.
 */
package tech.fenmeria.newimcomponent.api.model.request;

/** 会话列表：版本为 0 时取首屏，否则取早于（历史）或晚于（新会话）这两个版本的会话 */
public class ConversationListRequest {
    public long topVersionId;
    public long versionId;
    public Object extra;
}
