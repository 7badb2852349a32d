/*
 * Data holder with a group id and extra, sent under the annotation's URL key.
 */
package tech.fenmeria.newimcomponent.api.model.request;

import urlkey.RequestUrlKey;

/** 解散群组（群主） */
@RequestUrlKey(urlKey = "IMCENTER_GROUP_DISMISS")
public class DismissGroupRequest {
    public long groupId;
    public Object extra;
}
