/*
 * Builds a private text request from a method call. target_id becomes the receiver through
 * CallArgs.user, content is read as a string, and sender and extra are filled the same way as in
 * the other send arguments.
 */
package args;

import io.flutter.plugin.common.MethodCall;

import tech.fenmeria.newimcomponent.api.model.request.PrivateTextRequest;

/** target_id（对方 uid）、content、extra */
public final class SendPrivateTextArgs {
    private SendPrivateTextArgs() {
    }

    public static PrivateTextRequest fromCall(MethodCall call) {
        PrivateTextRequest request = new PrivateTextRequest();
        request.content = CallArgs.str(call, "content");
        request.receiverInfo = CallArgs.user(CallArgs.lng(call, "target_id"));
        request.senderInfo = CallArgs.sender();
        request.extra = call.argument("extra");
        return request;
    }
}
