/*
 * Turns a Flutter method call into a group voice request. File URI, duration, extend and group id
 * come from the call's arguments, the sender comes from CallArgs.sender(), and extra is passed
 * through as given.
 */
package args;

import io.flutter.plugin.common.MethodCall;

import tech.fenmeria.newimcomponent.api.model.request.GroupVoiceRequest;

/** target_id、file_uri、duration、extend、extra */
public final class SendGroupVoiceArgs {
    private SendGroupVoiceArgs() {
    }

    public static GroupVoiceRequest fromCall(MethodCall call) {
        GroupVoiceRequest request = new GroupVoiceRequest();
        request.fileUri = CallArgs.str(call, "file_uri");
        request.duration = CallArgs.dbl(call, "duration");
        request.extend = CallArgs.str(call, "extend");
        request.targetId = CallArgs.lng(call, "target_id");
        request.senderInfo = CallArgs.sender();
        request.extra = call.argument("extra");
        return request;
    }
}
