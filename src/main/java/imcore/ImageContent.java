package imcore;

/** 由 content.ImageContent 实现 */
public interface ImageContent {
}
