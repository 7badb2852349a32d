/*
 * Builds a private voice request from a method call. Unlike the group voice request, it sets a
 * receiver user from target_id instead of a targetId field. File URI, duration, extend, sender and
 * extra are read the same way.
 */
package args;

import io.flutter.plugin.common.MethodCall;

import tech.fenmeria.newimcomponent.api.model.request.PrivateVoiceRequest;

/** target_id、file_uri、duration、extend、extra */
public final class SendPrivateVoiceArgs {
    private SendPrivateVoiceArgs() {
    }

    public static PrivateVoiceRequest fromCall(MethodCall call) {
        PrivateVoiceRequest request = new PrivateVoiceRequest();
        request.fileUri = CallArgs.str(call, "file_uri");
        request.duration = CallArgs.dbl(call, "duration");
        request.extend = CallArgs.str(call, "extend");
        request.receiverInfo = CallArgs.user(CallArgs.lng(call, "target_id"));
        request.senderInfo = CallArgs.sender();
        request.extra = call.argument("extra");
        return request;
    }
}
