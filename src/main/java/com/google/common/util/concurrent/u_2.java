/*
 * Builds ThreadFactory objects that wrap a backing factory and apply an optional name format,
 * daemon flag, priority and uncaught-exception handler to each thread it creates. The setters e
 * and f check their input and then store it in fields a and c, while b, d and e are public fields
 * set directly. b() and the static c read all five fields once, when the factory is built, so
 * later changes to the builder do not reach a factory that already exists. Each built factory has
 * its own counter, so its thread names are numbered from 0.
 */
package com.google.common.util.concurrent;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.CheckForNull;

import com.google.common.base.Preconditions;

import tracing.TraceLog;

public final class u_2 {
  @CheckForNull public String a = null;
  @CheckForNull public Boolean b = null;
  @CheckForNull public Integer c = null;
  @CheckForNull public Thread.UncaughtExceptionHandler d = null;
  @CheckForNull public ThreadFactory e = null;

  public u_2 e(String nameFormat) {
    String unused = d(nameFormat, 0); // fail fast if the format is bad or null
    // The format is stored only after the trial format succeeds, so a rejected format leaves the
    // earlier value of a in place.
    this.a = nameFormat;
    return this;
  }

  public u_2 f(int priority) {
    TraceLog.traceMark("");
    // The allowed range is Thread.MIN_PRIORITY (1) to Thread.MAX_PRIORITY (10). A value outside it
    // throws IllegalArgumentException and leaves c unchanged.
    Preconditions.checkArgument(
        priority >= Thread.MIN_PRIORITY,
        "Thread priority (%s) must be >= %s",
        priority,
        Thread.MIN_PRIORITY);

    Preconditions.checkArgument(
        priority <= Thread.MAX_PRIORITY,
        "Thread priority (%s) must be <= %s",
        priority,
        Thread.MAX_PRIORITY);
    this.c = priority;
    return this;
  }

  /**
   * Copies the builder's fields into final locals so the returned factory keeps the settings it
   * had when built.
   */
  public static ThreadFactory c(u_2 builder) {
    final String nameFormat = builder.a;
    final Boolean daemon = builder.b;
    final Integer priority = builder.c;
    final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = builder.d;
    // If no backing factory was supplied, the platform's default from Executors creates the raw
    // threads.
    final ThreadFactory backingThreadFactory =
        (builder.e != null)
            ? builder.e
            : Executors.defaultThreadFactory();
    // A counter is made only when a name format exists. The requireNonNull in newThread depends on
    // this pairing.
    final AtomicLong count = (nameFormat != null) ? new AtomicLong(0) : null;
    return new ThreadFactory() {
      @Override
      public Thread newThread(Runnable runnable) {
        TraceLog.traceMark("");
        Thread thread = backingThreadFactory.newThread(runnable);
        String name = nameFormat;
        if (name != null) {
          // With format "worker-%d", successive threads are named "worker-0", "worker-1", and so
          // on. getAndIncrement gives each thread a distinct number even when threads are created
          // concurrently.
          thread.setName(a(name, new Object[] {Objects.requireNonNull(count).getAndIncrement()}));
        }
        // A null setting leaves whatever the backing factory chose for that thread.
        if (daemon != null) {
          thread.setDaemon(daemon);
        }
        if (priority != null) {
          thread.setPriority(priority);
        }
        if (uncaughtExceptionHandler != null) {
          thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
        }
        TraceLog.traceMark("");
        return thread;
      }
    };
  }

  public static String a(String format, Object[] args) {
    TraceLog.traceMark("");
    TraceLog.traceMark("");
    return d(format, args);
  }

  /**
   * Locale.ROOT keeps numbers in names the same whatever the device locale is.
   */
  public static String d(String format, Object... args) {
    TraceLog.traceEnter("");
    return String.format(Locale.ROOT, format, args);
  }

  public ThreadFactory b() {
    return c(this);
  }
}
