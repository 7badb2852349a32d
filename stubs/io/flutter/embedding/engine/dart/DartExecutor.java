// Stand-in for Flutter's embedding (not served by a registry): the engine's messenger and, for tests and the console, the Dart side.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Arguments travel as plain Java values (Map, List, String, numbers, Boolean, byte[]); there is no codec. */
public class DartExecutor implements BinaryMessenger {
    private static volatile Listener listener;

    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new ConcurrentHashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new ConcurrentHashMap<>();
    private final Map<String, Sink> sinks = new ConcurrentHashMap<>();
    private final List<Event> events = new ArrayList<>();

    public DartExecutor() {
    }

    public static void setListener(Listener listener) {
        DartExecutor.listener = listener;
    }

    /** Native side (MethodChannel): a null handler unregisters the channel. */
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            methodHandlers.remove(channel);
        } else {
            methodHandlers.put(channel, handler);
        }
    }

    /** Native side (EventChannel): a null handler unregisters the channel. */
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) {
            streamHandlers.remove(channel);
        } else {
            streamHandlers.put(channel, handler);
        }
    }

    /** Native side (MethodChannel.invokeMethod): a call to Dart, recorded as an Event. */
    public void send(String channel, String method, Object arguments) {
        record(new Event(channel, method, arguments));
    }

    /** Dart side: hands the call to the channel's handler; the Reply is filled when it answers. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            reply.finish("notImplemented", null, null, null, null);
            return reply;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    reply.finish("success", result, null, null, null);
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply.finish("error", null, errorCode, errorMessage, errorDetails);
                }

                @Override
                public void notImplemented() {
                    reply.finish("notImplemented", null, null, null, null);
                }
            });
        } catch (RuntimeException e) {
            Log.e("MethodChannel#" + channel, "Failed to handle method call", e);
            synchronized (reply) {
                if (!reply.isDone()) {
                    reply.finish("error", null, "error", e.getMessage(), null);
                }
            }
        }
        return reply;
    }

    /** Dart side: starts listening; the events of the sink given to onListen are recorded. */
    public void listen(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            Sink sink = new Sink(channel);
            sinks.put(channel, sink);
            handler.onListen(arguments, sink);
        }
    }

    /** Dart side: stops listening; the sink goes quiet and onCancel is called. */
    public void cancel(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (sinks.remove(channel) != null && handler != null) {
            handler.onCancel(arguments);
        }
    }

    public Set<String> channels() {
        Set<String> names = new TreeSet<>(methodHandlers.keySet());
        names.addAll(streamHandlers.keySet());
        return names;
    }

    public List<Event> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private void record(Event event) {
        synchronized (events) {
            events.add(event);
        }
        Listener current = listener;
        if (current != null) {
            current.onEvent(event);
        }
    }

    private final class Sink implements EventChannel.EventSink {
        private final String channel;
        private boolean ended;

        Sink(String channel) {
            this.channel = channel;
        }

        @Override
        public void success(Object event) {
            emit(null, event);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", errorCode);
            error.put("message", errorMessage);
            error.put("details", errorDetails);
            emit(null, error);
        }

        @Override
        public void endOfStream() {
            emit("endOfStream", null);
        }

        private synchronized void emit(String method, Object value) {
            if (!ended && sinks.get(channel) == this) {
                ended = "endOfStream".equals(method);
                record(new Event(channel, method, value));
            }
        }
    }

    public interface Listener {
        void onEvent(Event event);
    }

    public static final class Event {
        public final String channel;
        /** Null for an EventSink event, "endOfStream" for its end. */
        public final String method;
        /** The value; for an EventSink error, a Map with code, message and details. */
        public final Object arguments;

        public Event(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " " + (method == null ? "<event>" : method) + " " + arguments;
        }
    }

    public static final class Reply {
        /** Null while there is no answer yet; then "success", "error" or "notImplemented". */
        public volatile String kind;
        public volatile Object result;
        public volatile String errorCode;
        public volatile String errorMessage;
        public volatile Object errorDetails;

        public boolean isDone() {
            return kind != null;
        }

        private synchronized void finish(String kind, Object result, String errorCode, String errorMessage,
                Object errorDetails) {
            if (this.kind != null) {
                throw new IllegalStateException("Reply already submitted");
            }
            this.result = result;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
            this.kind = kind;
        }
    }
}
