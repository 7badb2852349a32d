/*
 * Mention message content that holds the mentioned users and an int type.
 */
package content;

import java.util.List;

import imcore.CustomContent;

import model.MentionUser;

/** @ 消息内容 */
public class MentionContent extends MessageContent implements CustomContent {
    public List<MentionUser> users;
    public int type;
}
