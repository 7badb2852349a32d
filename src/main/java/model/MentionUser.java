/*
 * A mentioned user, mapped by Gson from the JSON keys uid and nick.
 */
package model;

import com.google.gson.annotations.SerializedName;

/** 被 @ 的用户 */
public class MentionUser {
    @SerializedName("uid")
    public long uid;
    @SerializedName("nick")
    public String nick;
}
