package im.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import message.MessageStatus;

public class MessageStatusResponse {
    @SerializedName("has_more")
    public boolean hasMore;

    @SerializedName("msgs")
    public List<MessageStatus> msgStatusList;
}
