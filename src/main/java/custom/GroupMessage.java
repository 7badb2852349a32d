package custom;

import content.MessageContent;

/** 自定义消息内容（content 为其 JSON） */
public class GroupMessage extends MessageContent {
}
