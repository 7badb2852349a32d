/*
 * Data holder sent under the annotation's URL key; memberIds holds boxed Long uids.
 */
package tech.fenmeria.newimcomponent.api.model.request;

import java.util.List;

import urlkey.RequestUrlKey;

/** 创建群组：成员 uid、头像、群名 */
@RequestUrlKey(urlKey = "IMCENTER_GROUP_CREATE")
public class CreateGroupRequest {
    public List<Long> memberIds;
    public String portrait;
    public String groupName;
    public Object extra;
}
