/*
 * Builds a RecallMessageRequest from the target id, conversation type and message id, each 0 when
 * absent, plus the raw extra argument.
 */
package args;

import io.flutter.plugin.common.MethodCall;

import tech.fenmeria.newimcomponent.api.model.request.RecallMessageRequest;

/** target_id、conversation_type、msg_id、extra */
public final class RecallMessageArgs {
    private RecallMessageArgs() {
    }

    public static RecallMessageRequest fromCall(MethodCall call) {
        RecallMessageRequest request = new RecallMessageRequest();
        request.targetId = CallArgs.lng(call, "target_id");
        request.conversationType = CallArgs.integer(call, "conversation_type");
        request.messageId = CallArgs.lng(call, "msg_id");
        request.extra = call.argument("extra");
        return request;
    }
}
