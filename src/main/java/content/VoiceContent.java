/*
 * Voice message content that adds a duration and an extend string.
 */
package content;

import imcore.MediaContent;

/** 语音消息内容：content 为文件地址 */
public class VoiceContent extends MessageContent implements MediaContent {
    public double duration;
    public String extend;
}
