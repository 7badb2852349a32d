/*
 * Holds the text of a text message in its content field.
 */
package imcore;

/** 文本消息内容（content.MessageContent 即是它） */
public class TextContent {
    public String content;
}
