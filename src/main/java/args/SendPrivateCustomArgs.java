/*
 * Builds a private custom-message request that carries a GroupMessage payload. CallArgs.custom
 * reads the content from the call, target_id is wrapped as the receiver through CallArgs.user, and
 * content_type, sender and extra are copied in.
 */
package args;

import io.flutter.plugin.common.MethodCall;

import custom.GroupMessage;

import tech.fenmeria.newimcomponent.api.model.request.PrivateCustomRequest;

/** target_id、content、content_type、extra */
public final class SendPrivateCustomArgs {
    private SendPrivateCustomArgs() {
    }

    public static PrivateCustomRequest<GroupMessage> fromCall(MethodCall call) {
        PrivateCustomRequest<GroupMessage> request = new PrivateCustomRequest<>();
        request.content = CallArgs.custom(call);
        request.contentType = CallArgs.integer(call, "content_type");
        request.receiverInfo = CallArgs.user(CallArgs.lng(call, "target_id"));
        request.senderInfo = CallArgs.sender();
        request.extra = call.argument("extra");
        return request;
    }
}
