/*
 * A request for a message stored only on the device, built from a Flutter call. The content
 * argument becomes a group custom message, and content_type, conversation type and target id are
 * read as numbers.
 */
package args;

import io.flutter.plugin.common.MethodCall;

import content.MessageContent;

import tech.fenmeria.newimcomponent.api.model.request.CustomMessageRequest;

/** target_id、conversation_type、content、content_type：只存在本地的消息 */
public class InsertMessageArgs extends CustomMessageRequest<MessageContent> {
    public static InsertMessageArgs fromCall(MethodCall call) {
        InsertMessageArgs args = new InsertMessageArgs();
        args.content = CallArgs.custom(call);
        args.customContentType = CallArgs.integer(call, "content_type");
        args.conversationType = CallArgs.integer(call, "conversation_type");
        args.targetId = CallArgs.lng(call, "target_id");
        return args;
    }
}
