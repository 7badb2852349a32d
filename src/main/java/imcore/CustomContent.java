package imcore;

/** 由 content.MentionContent 实现 */
public interface CustomContent {
}
