/*
 * Injected sink for location-module log lines, one message per call.
 */
package logsink;

/**
 * 定位模块的日志输出，可由业务注入
 */
public interface LogSink {
    void write(String msg);
}
