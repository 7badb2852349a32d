/*
 * Group id and extra only, bound to its URL key by annotation.
 */
package tech.fenmeria.newimcomponent.api.model.request;

import urlkey.RequestUrlKey;

/** 群成员列表 */
@RequestUrlKey(urlKey = "IMCENTER_GROUP_MEMBER_LIST")
public class GroupMemberListRequest {
    public long groupId;
    public Object extra;
}
