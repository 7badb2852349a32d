/*
 * Image to a numeric target: file URI, extend string and sender info.
 */
package tech.fenmeria.newimcomponent.api.model.request;

import model.UserInfo;

public class ImageRequest {
    public String fileUri;
    public String extend;
    public long targetId;
    public UserInfo senderInfo;
    public Object extra;
}
