// Stand-in for Flutter's embedding (not served by a registry): a named event channel on a DartExecutor.
package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartExecutor;

public class EventChannel {
    private final DartExecutor messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        // A messenger that is not a DartExecutor throws ClassCastException here; Flutter's channel
        // takes any BinaryMessenger.
        this.messenger = (DartExecutor) messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setStreamHandler(name, handler);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
