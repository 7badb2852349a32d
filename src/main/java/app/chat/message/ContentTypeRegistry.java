/*
 * A fixed lookup from a numeric message content type to the content class used for it, filled once
 * in the private constructor.
 */
package app.chat.message;

import java.util.HashMap;
import java.util.Map;

import content.ImageContent;
import content.MentionContent;
import content.MessageContent;
import content.VoiceContent;

/** 消息类型（1 文本、2 图片、3 语音、35 自定义/@）对应的内容类 */
public final class ContentTypeRegistry {
    private static final ContentTypeRegistry INSTANCE = new ContentTypeRegistry();

    private final Map<Integer, Class<? extends MessageContent>> types = new HashMap<>();

    private ContentTypeRegistry() {
        // Type 1 maps to the base MessageContent class itself.
        types.put(1, MessageContent.class);
        types.put(2, ImageContent.class);
        types.put(3, VoiceContent.class);
        types.put(35, MentionContent.class);
    }

    public static ContentTypeRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Unregistered types return null from the map. For example, find(4) is null while find(35)
     * gives MentionContent.
     */
    public Class<? extends MessageContent> find(int contentType) {
        return types.get(contentType);
    }
}
