/*
 * Builds a ResendPrivateRequest from the message map, with the host user as sender and the
 * message's target as receiver.
 */
package args;

import io.flutter.plugin.common.MethodCall;

import tech.fenmeria.newimcomponent.api.model.request.ResendPrivateRequest;

/** message（发送失败的那条消息）、extra */
public final class ResendPrivateMsgArgs {
    private ResendPrivateMsgArgs() {
    }

    public static ResendPrivateRequest fromCall(MethodCall call) {
        ResendPrivateRequest request = new ResendPrivateRequest();
        request.msgEntity = CallArgs.message(call);
        request.senderInfo = CallArgs.sender();
        // Needs message to have parsed into a non-null ChatMessage; the receiver uid is taken from
        // its targetId.
        request.receiverInfo = CallArgs.user(request.msgEntity.targetId);
        request.extra = call.argument("extra");
        return request;
    }
}
