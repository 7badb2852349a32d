/*
 * Builds a group text send request from a Flutter method call. Content, group id and extra come
 * from the call's arguments, and the sender comes from CallArgs.sender().
 */
package args;

import io.flutter.plugin.common.MethodCall;

import tech.fenmeria.newimcomponent.api.model.request.GroupTextRequest;

/** target_id（群 ID）、content、extra */
public final class SendGroupTextArgs {
    private SendGroupTextArgs() {
    }

    public static GroupTextRequest fromCall(MethodCall call) {
        GroupTextRequest request = new GroupTextRequest();
        request.content = CallArgs.str(call, "content");
        request.targetId = CallArgs.lng(call, "target_id");
        request.senderInfo = CallArgs.sender();
        request.extra = call.argument("extra");
        return request;
    }
}
