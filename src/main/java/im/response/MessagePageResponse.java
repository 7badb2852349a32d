/*
 * Gson mapping of a message page: a has_more flag and the messages as unparsed JsonElement items.
 */
package im.response;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessagePageResponse {

    @SerializedName("has_more")
    public boolean hasMore;

    @SerializedName("msgs")
    public List<JsonElement> messageList;
}
