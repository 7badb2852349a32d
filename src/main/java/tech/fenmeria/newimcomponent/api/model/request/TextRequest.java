/*
 * Text message addressed to a numeric target id, with sender info.
 */
package tech.fenmeria.newimcomponent.api.model.request;

import model.UserInfo;

public class TextRequest {
    public String content;
    public long targetId;
    public UserInfo senderInfo;
    public Object extra;
}
