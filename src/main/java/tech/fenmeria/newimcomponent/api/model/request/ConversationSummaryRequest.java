/*
 * Data holder: an owner id and the list of conversation keys to summarize.
 */
package tech.fenmeria.newimcomponent.api.model.request;

import java.util.List;

import imcore.ConversationKey;

/** 给定目标的会话 */
public class ConversationSummaryRequest {
    public long ownerId;
    public List<ConversationKey> targetInfos;
    public Object extra;
}
