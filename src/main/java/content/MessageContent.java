package content;

import imcore.TextContent;

/** 消息内容：文本（content 字段） */
public class MessageContent extends TextContent {
}
