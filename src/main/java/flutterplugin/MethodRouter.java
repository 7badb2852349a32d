/*
 * Dispatches Flutter method-channel calls by method name to callbacks stored in a shared map, and
 * pushes events back over the same channel. init stores the channel, builds the five feature
 * handlers with this router and keeps them for release; after that, handleCall looks up each
 * incoming call and sendEvent goes through the stored channel. release clears the channel, which
 * silences sendEvent, and releases every kept handler.
 */
package flutterplugin;

import android.content.Context;

import app.common.AppContext;
import app.common.BiCallback;
import group.AccountMethodHandler;
import app.moon.group.ChatMessageHandler;
import group.ConversationMethodHandler;
import group.FriendMethodHandler;
import app.moon.group.GroupMethodHandler;
import group.Releasable;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tracing.TraceLog;

public class MethodRouter {
    public MethodChannel channel;
    /**
     * Keyed by method name; register overwrites an earlier callback for the same name, so the last
     * registration wins.
     */
    public final Map<String, BiCallback<MethodCall, MethodChannel.Result>> handlers;

    public List<Releasable> releasables;

    public MethodRouter() {
        this.handlers = new HashMap<>();
        this.releasables = new ArrayList<>();
    }

    public void init(Context context, MethodChannel channel) {
        // A non-null channel means init already ran, so a second call returns without building
        // another set of handlers.
        if (this.channel != null) {
            TraceLog.debug("");
            TraceLog.trace("");
            return;
        }
        AppContext.setAppContext(context);
        this.channel = channel;

        AccountMethodHandler accountMethodHandler = new AccountMethodHandler(this);
        accountMethodHandler.init(context);

        ChatMessageHandler chatMessageHandler = new ChatMessageHandler(this);
        chatMessageHandler.registerMethodHandlers();

        FriendMethodHandler friendMethodHandler = new FriendMethodHandler(this);
        friendMethodHandler.registerMethodHandlers();

        GroupMethodHandler groupMethodHandler = new GroupMethodHandler(this);
        groupMethodHandler.registerChannels();

        ConversationMethodHandler conversationMethodHandler = new ConversationMethodHandler(this);
        conversationMethodHandler.registerMethodHandlers();

        releasables.add(accountMethodHandler);
        releasables.add(chatMessageHandler);
        releasables.add(friendMethodHandler);
        releasables.add(conversationMethodHandler);
        releasables.add(groupMethodHandler);

        TraceLog.debug("");
        TraceLog.trace("");
    }

    public void sendEvent(String method, Map<String, Object> arguments) {
        TraceLog.trace("");
        TraceLog.exit("");
        // Before init or after release the channel is null and the event is dropped.
        if (channel != null) {
            channel.invokeMethod(method, arguments);
        }
    }

    public boolean handleCall(MethodCall call, MethodChannel.Result result) {
        TraceLog.trace("");
        TraceLog.enter("");
        // Returns true whenever a handler exists, even if it threw; then the exception message
        // goes to result.error, and a null message becomes the text "null" through string
        // concatenation. Unknown methods get notImplemented and false.
        BiCallback<MethodCall, MethodChannel.Result> handler = this.handlers.get(call.method);
        if (handler != null) {
            try {
                handler.accept(call, result);
            } catch (Exception e) {
                e.printStackTrace();

                String error = "" + e.getMessage();
                result.error("", error, null);
            }
            return true;
        } else {
            result.notImplemented();
        }
        return false;
    }

    public void register(String method, BiCallback<MethodCall, MethodChannel.Result> handle) {
        this.handlers.put(method, handle);
    }

    public void release() {
        TraceLog.exit("");
        this.channel = null;

        for (Releasable releasable : releasables) {
            releasable.release();
        }

    }
}
