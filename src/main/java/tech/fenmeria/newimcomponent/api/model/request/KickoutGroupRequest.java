/*
 * Member and group ids only; unlike the other group requests here, it has no extra field.
 */
package tech.fenmeria.newimcomponent.api.model.request;

import urlkey.RequestUrlKey;

/** 把成员移出群组（群主） */
@RequestUrlKey(urlKey = "IMCENTER_GROUP_KICKOUT")
public class KickoutGroupRequest {
    public long memberId;
    public long groupId;
}
