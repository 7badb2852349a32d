/*
 * Group id and untyped extra, posted under the annotated URL key.
 */
package tech.fenmeria.newimcomponent.api.model.request;

import urlkey.RequestUrlKey;

/** 退出群组 */
@RequestUrlKey(urlKey = "IMCENTER_GROUP_QUIT")
public class QuitGroupRequest {
    public long groupId;
    public Object extra;
}
