/*
 * The signs are boxed Integers that start as null, unlike the int topSign in TopStatusParams.
 */
package tech.fenmeria.newimcomponent.api.model.request;

/** 改会话的属性：给了 topSign 设置顶，给了 undisturbedSign 设免打扰 */
public class UpdateConversationRequest {
    public long targetId;
    public int conversationType;
    public Integer topSign;
    public Integer undisturbedSign;
    public Object extra;
}
