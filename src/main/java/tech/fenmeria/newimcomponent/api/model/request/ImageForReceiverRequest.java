/*
 * Image to a receiver: file URI, extend string, sender and receiver info.
 */
package tech.fenmeria.newimcomponent.api.model.request;

import model.UserInfo;

public class ImageForReceiverRequest {
    public String fileUri;
    public String extend;
    public UserInfo receiverInfo;
    public UserInfo senderInfo;
    public Object extra;
}
