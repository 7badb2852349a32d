/*
 * Voice message to a receiver: file URI, duration as a double, extend string and both users.
 */
package tech.fenmeria.newimcomponent.api.model.request;

import model.UserInfo;

public class VoiceForReceiverRequest {
    public String fileUri;
    public double duration;
    public String extend;
    public UserInfo receiverInfo;
    public UserInfo senderInfo;
    public Object extra;
}
