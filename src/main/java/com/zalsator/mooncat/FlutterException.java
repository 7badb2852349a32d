/*
 * A checked exception that carries exception text, a context and a silent flag. getCause builds a
 * new Throwable on every call, with each value on its own line, rather than returning a stored
 * cause.
 */
package com.zalsator.mooncat;

import tracing.TraceLog;

public class FlutterException extends Exception{

    private String exception;
    private String context;

    private boolean silent;

    public FlutterException(String exception, String context, boolean silent, String message) {
        super(message);
        this.exception = exception;
        this.context = context;
        this.silent = silent;
    }

    @Override
    public synchronized Throwable getCause() {
        Throwable throwable = new Throwable("platform: Android \n" +
                "exception: " + exception + '\n' +
                "context: " + context + '\n' +
                "slient: " + silent);
        TraceLog.traceEnter("");
        return throwable;
    }
}
