/*
 * Builds a DeleteMessageRequest from a Flutter call. Ids and the conversation type are read as
 * numbers, 0 when missing, and extra is passed through as given.
 */
package args;

import io.flutter.plugin.common.MethodCall;

import tech.fenmeria.newimcomponent.api.model.request.DeleteMessageRequest;

/** target_id、conversation_type、msg_id、seq_id、extra */
public final class DeleteMessageArgs {
    private DeleteMessageArgs() {
    }

    public static DeleteMessageRequest fromCall(MethodCall call) {
        DeleteMessageRequest request = new DeleteMessageRequest();
        request.targetId = CallArgs.lng(call, "target_id");
        request.conversationType = CallArgs.integer(call, "conversation_type");
        request.messageId = CallArgs.lng(call, "msg_id");
        request.sequenceId = CallArgs.lng(call, "seq_id");
        // extra is taken raw, so it may be null or of any type.
        request.extra = call.argument("extra");
        return request;
    }
}
