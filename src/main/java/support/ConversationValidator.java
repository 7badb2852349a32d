/*
 * Checks conversation targets and message ids before an IM call goes ahead. rejectIfInvalid builds
 * on isInvalidTarget, and isInvalidMessage adds a positive messageId rule on top of the same
 * target check.
 */
package support;

import callback.SendCallback;

import model.BaseMessage;

/** 会话与消息的参数检查：会话类型 1 单聊、2 群聊，目标 ID 为正 */
public final class ConversationValidator {
    private ConversationValidator() {
    }

    /** 目标无效时把消息记为失败并回 -1001 */
    public static <T extends BaseMessage<?>> boolean rejectIfInvalid(long targetId, int conversationType,
            SendCallback<T> callback, T message) {
        if (!isInvalidTarget(targetId, conversationType)) {
            return false;
        }
        // Status 2 is set before the callback runs, so the callback sees the failed message; a
        // null callback still returns true.
        message.status = 2;
        if (callback != null) {
            callback.onFailure(-1001, "", message);
        }
        return true;
    }

    public static boolean isInvalidTarget(long targetId, int conversationType) {
        // Example: target 5 with type 3 is invalid, and target 0 is invalid with any type.
        return targetId <= 0L || (conversationType != 1 && conversationType != 2);
    }

    public static boolean isInvalidMessage(long targetId, int conversationType, long messageId) {
        return isInvalidTarget(targetId, conversationType) || messageId <= 0L;
    }

    /** 服务端回的消息带有 messageId */
    public static boolean isValidResult(BaseMessage<?> message) {
        return message != null && message.messageId != 0L;
    }
}
