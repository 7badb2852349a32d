/*
 * Unlike the other message replies, msgs decodes directly into MessageVersion objects, with
 * has_more for paging.
 */
package im.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import model.MessageVersion;

public class MessageStatusResponse {
    @SerializedName("has_more")
    public boolean hasMore;

    @SerializedName("msgs")
    public List<MessageVersion> msgStatusList;
}
