/*
 * Text message addressed by receiver info, with sender info and extra.
 */
package tech.fenmeria.newimcomponent.api.model.request;

import model.UserInfo;

public class TextForReceiverRequest {
    public String content;
    public UserInfo receiverInfo;
    public UserInfo senderInfo;
    public Object extra;
}
