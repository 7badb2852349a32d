package bridge;

import content.MessageContent;

import model.BaseMessage;

import com.google.gson.annotations.JsonAdapter;

/** 回给 Flutter 的聊天消息 */
@JsonAdapter(BaseMessage.ContentAdapter.class)
public class ChatMessage extends BaseMessage<MessageContent> {
}
