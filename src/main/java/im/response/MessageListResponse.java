/*
 * Gson mapping of a message batch: the prev and next version ids (0 when a key is absent) plus the
 * messages left as raw JSON.
 */
package im.response;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageListResponse {
    @SerializedName("prev_version_id")
    public long prevVersionId;

    @SerializedName("next_version_id")
    public long nextVersionId;

    @SerializedName("msgs")
    public List<JsonElement> messageList;
}
