/*
 * Builds a group custom-message request. The content argument becomes a GroupMessage, content_type
 * and target_id are read as numbers, the sender is the host user, and extra passes through.
 */
package args;

import io.flutter.plugin.common.MethodCall;

import custom.GroupMessage;

import tech.fenmeria.newimcomponent.api.model.request.GroupCustomRequest;

/** target_id、content、content_type、extra */
public final class SendGroupCustomArgs {
    private SendGroupCustomArgs() {
    }

    public static GroupCustomRequest<GroupMessage> fromCall(MethodCall call) {
        GroupCustomRequest<GroupMessage> request = new GroupCustomRequest<>();
        request.content = CallArgs.custom(call);
        // A missing content_type becomes 0.
        request.contentType = CallArgs.integer(call, "content_type");
        request.targetId = CallArgs.lng(call, "target_id");
        request.senderInfo = CallArgs.sender();
        request.extra = call.argument("extra");
        return request;
    }
}
