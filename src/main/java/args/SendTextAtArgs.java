/*
 * Builds a group @-mention text request. Besides content, group id, sender and extra, it reads the
 * mentioned users through CallArgs.users and reads the remind type as an integer.
 */
package args;

import io.flutter.plugin.common.MethodCall;

import tech.fenmeria.newimcomponent.api.model.request.TextAtRequest;

/** target_id（群 ID）、content、user_list [{uid, nick}]、remind_type、extra */
public final class SendTextAtArgs {
    private SendTextAtArgs() {
    }

    public static TextAtRequest fromCall(MethodCall call) {
        TextAtRequest request = new TextAtRequest();
        request.content = CallArgs.str(call, "content");
        request.userList = CallArgs.users(call);
        request.remindType = CallArgs.integer(call, "remind_type");
        request.targetId = CallArgs.lng(call, "target_id");
        request.senderInfo = CallArgs.sender();
        request.extra = call.argument("extra");
        return request;
    }
}
