/*
 * Typed content and its type code, addressed by receiver info rather than a target id.
 */
package tech.fenmeria.newimcomponent.api.model.request;

import content.MessageContent;
import model.UserInfo;

public class ContentForReceiverRequest<C extends MessageContent> {
    public C content;
    public int contentType;
    public UserInfo receiverInfo;
    public UserInfo senderInfo;
    public Object extra;
}
