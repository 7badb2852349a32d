/*
 * Gson mapping of a group record; groupId is a long, while owner decodes into an int ownerId.
 */
package im.response;

import com.google.gson.annotations.SerializedName;

public class GroupInfo {
    @SerializedName("group_id")
    public long groupId;
    @SerializedName("group_name")
    public String name;
    @SerializedName("portrait")
    public String portrait;
    @SerializedName("owner")
    public int ownerId;
}
