/*
 * Maps a Flutter method call onto a private image request. target_id is wrapped as the receiver
 * user, file URI and extend are read as strings, the sender comes from CallArgs.sender(), and
 * extra is copied unchanged.
 */
package args;

import io.flutter.plugin.common.MethodCall;

import tech.fenmeria.newimcomponent.api.model.request.PrivateImageRequest;

/** target_id、file_uri、extend、extra */
public final class SendPrivateImageArgs {
    private SendPrivateImageArgs() {
    }

    public static PrivateImageRequest fromCall(MethodCall call) {
        PrivateImageRequest request = new PrivateImageRequest();
        request.fileUri = CallArgs.str(call, "file_uri");
        request.extend = CallArgs.str(call, "extend");
        request.receiverInfo = CallArgs.user(CallArgs.lng(call, "target_id"));
        request.senderInfo = CallArgs.sender();
        request.extra = call.argument("extra");
        return request;
    }
}
