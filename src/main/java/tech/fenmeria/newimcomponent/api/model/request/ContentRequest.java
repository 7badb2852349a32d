/*
 * Typed content and its type code, addressed to a numeric target id with sender info.
 */
package tech.fenmeria.newimcomponent.api.model.request;

import content.MessageContent;
import model.UserInfo;

public class ContentRequest<C extends MessageContent> {
    public C content;
    public int contentType;
    public long targetId;
    public UserInfo senderInfo;
    public Object extra;
}
