/*
 * Group id, extra and a list of inviter uids, sent under the annotated URL key.
 */
package tech.fenmeria.newimcomponent.api.model.request;

import java.util.List;

import urlkey.RequestUrlKey;

/** 加入群组：inviter 为被邀请加入的 uid，空时为自己加入 */
@RequestUrlKey(urlKey = "IMCENTER_GROUP_JOIN")
public class JoinGroupRequest {
    public long groupId;
    public Object extra;
    public List<Long> inviter;
}
