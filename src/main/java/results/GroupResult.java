/*
 * Group fields on top of BaseResponse: the group id, name, portrait, owner, members as Long ids
 * and a numeric state.
 */
package results;

import java.util.List;

import model.BaseResponse;

/** 群组操作后的群：id、群名、头像、群主、成员、状态（0 正常，1 已解散） */
public class GroupResult extends BaseResponse {
    public long group_id;
    public String name;
    public String portrait;
    public long owner;
    public List<Long> members;
    public int state;
}
