/*
 * Voice message to a numeric target: file URI, double duration, extend string and sender.
 */
package tech.fenmeria.newimcomponent.api.model.request;

import model.UserInfo;

public class VoiceRequest {
    public String fileUri;
    public double duration;
    public String extend;
    public long targetId;
    public UserInfo senderInfo;
    public Object extra;
}
