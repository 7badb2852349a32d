/*
 * Mention message: text, mentioned users, remind type code, target and sender; TextAtRequest
 * extends it.
 */
package tech.fenmeria.newimcomponent.api.model.request;

import java.util.List;

import model.MentionUser;
import model.UserInfo;

public class RemindRequest {
    public String content;
    public List<MentionUser> userList;
    public int remindType;
    public long targetId;
    public UserInfo senderInfo;
    public Object extra;
}
