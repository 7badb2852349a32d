/*
 * Gson mapping of a conversation page: the entries stay as raw JsonElement for later parsing,
 * alongside has_more for paging and the total unread count.
 */
package im.response;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConversationListResponse {

    @SerializedName("conversation_list")
    public List<JsonElement> conversationList;

    @SerializedName("has_more")
    public boolean hasMore;

    @SerializedName("total_unread_count")
    public int totalUnreadCount;
}
