/*
 * A TextContent subclass that adds one untyped public field, realDataContent.
 */
package wrapper;

import imcore.TextContent;

/** 包装的内容：发送时发其真实内容 */
public class WrappedContent extends TextContent {
    public Object realDataContent;
}
