package imcore;

/** 由 content.VoiceContent 实现 */
public interface MediaContent {
}
