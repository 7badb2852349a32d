/*
 * Image message content that adds an extend string, a width and a height to the inherited text
 * content.
 */
package content;

/** 图片消息内容：content 为图片地址 */
public class ImageContent extends MessageContent implements imcore.ImageContent {
    public String extend;
    public int width;
    public int height;
}
