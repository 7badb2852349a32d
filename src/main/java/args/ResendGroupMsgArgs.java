/*
 * A resend request built from the message map in the call, with the logged-in user as sender and
 * extra passed through.
 */
package args;

import io.flutter.plugin.common.MethodCall;

import bridge.ChatMessage;

import tech.fenmeria.newimcomponent.api.model.request.ResendRequest;

/** message（发送失败的那条消息）、extra */
public class ResendGroupMsgArgs extends ResendRequest<ChatMessage> {
    public static ResendGroupMsgArgs fromCall(MethodCall call) {
        ResendGroupMsgArgs args = new ResendGroupMsgArgs();
        args.msgEntity = CallArgs.message(call);
        args.senderInfo = CallArgs.sender();
        args.extra = call.argument("extra");
        return args;
    }
}
