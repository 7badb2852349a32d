/*
 * Builds a GetChatMessageRequest from the target id and conversation type, each 0 when missing,
 * plus the raw extra argument.
 */
package args;

import io.flutter.plugin.common.MethodCall;

import tech.fenmeria.newimcomponent.api.model.request.GetChatMessageRequest;

/** target_id、conversation_type、extra */
public final class GetChatMessageArgs {
    private GetChatMessageArgs() {
    }

    public static GetChatMessageRequest fromCall(MethodCall call) {
        GetChatMessageRequest request = new GetChatMessageRequest();
        request.targetId = CallArgs.lng(call, "target_id");
        request.conversationType = CallArgs.integer(call, "conversation_type");
        request.extra = call.argument("extra");
        return request;
    }
}
