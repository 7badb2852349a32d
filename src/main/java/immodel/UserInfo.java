/*
 * User summary; Gson maps the JSON keys uid, nick and portrait onto these fields.
 */
package immodel;

import com.google.gson.annotations.SerializedName;

/** 发件人、收件人信息 */
public class UserInfo {
    @SerializedName("uid")
    public long uid;
    @SerializedName("nick")
    public String nick;
    @SerializedName("portrait")
    public String portrait;
}
