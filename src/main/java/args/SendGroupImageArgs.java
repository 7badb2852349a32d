/*
 * Builds a group image request. file_uri and extend are read as strings, null when absent, along
 * with the target group id; the host user is the sender, and extra is kept raw.
 */
package args;

import io.flutter.plugin.common.MethodCall;

import tech.fenmeria.newimcomponent.api.model.request.GroupImageRequest;

/** target_id、file_uri、extend、extra */
public final class SendGroupImageArgs {
    private SendGroupImageArgs() {
    }

    public static GroupImageRequest fromCall(MethodCall call) {
        GroupImageRequest request = new GroupImageRequest();
        request.fileUri = CallArgs.str(call, "file_uri");
        request.extend = CallArgs.str(call, "extend");
        request.targetId = CallArgs.lng(call, "target_id");
        request.senderInfo = CallArgs.sender();
        request.extra = call.argument("extra");
        return request;
    }
}
