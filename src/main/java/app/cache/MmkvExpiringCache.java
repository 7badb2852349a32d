/*
 * Keeps string keys in an MMKV store named from the cache id and the process name, and removes
 * each key when a timer on the given executor fires. The store opens lazily on the first call to
 * clear, contains, put or removeKey. The thread that opens it then walks the stored entries and
 * reschedules or deletes each one from its saved timestamp and duration. Each stored value holds
 * the write time in milliseconds and the duration in seconds, and the expiries map keeps at most
 * one pending timer per key.
 */
package app.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import appenv.MmkvInitializer;
import appenv.ProcessUtils;

import tracing.TraceLog;

public class MmkvExpiringCache implements ExpiringCache<String> {

    /**
     * Shared by every instance and filled on the first open, so all caches in one process use the
     * same process-name part in their store id.
     */
    public static String processName;
    public final Context context;
    public final ScheduledExecutorService executor;
    public final String cacheId;
    public volatile MMKV mmkv;
    /**
     * One pending timer per key; scheduleExpiry swaps in the new timer and cancels the old one.
     */
    public final ConcurrentHashMap<String, ScheduledFuture<?>> expiries = new ConcurrentHashMap<>();

    public MmkvExpiringCache(Context context, ScheduledExecutorService executor, String cacheId) {
        Context applicationContext = context.getApplicationContext();
        // Falls back to the given context when it has no application context.
        this.context = applicationContext != null ? applicationContext : context;
        this.executor = executor;
        this.cacheId = cacheId;
    }

    private void restore() {
        restoreEntries(mmkv);
    }

    private void expireKey(String key) {
        TraceLog.checkpoint("");
        removeKey(key);
    }

    @Override
    public void clear() {
        ensureOpen();
        if (mmkv != null) {
            // Pending timers are left running; when one fires later, removeKey finds no key and
            // does nothing.
            mmkv.clearAll();
        }
    }

    @Override
    public boolean contains(String key) {
        ensureOpen();
        if (mmkv != null) {
            // Presence depends only on whether a timer has removed the key yet; the stored
            // timestamp is not checked here.
            return mmkv.contains(key);
        }
        return false;
    }

    @SuppressLint("RestrictedApi")
    public void ensureOpen() {
        // Fast path without locking; because mmkv is volatile, a store opened by another thread is
        // seen here.
        if (mmkv != null) return;

        boolean restore = false;
        synchronized (this) {
            if (mmkv == null) {
                if (processName == null) {
                    processName = ProcessUtils.getProcessName(context);
                }
                MmkvInitializer.initialize(context);
                mmkv = MMKV.mmkvWithID("" + cacheId + "" + processName, MMKV.SINGLE_PROCESS_MODE);

                restore = true;
            }
        }

        // Restoring runs outside the lock and only in the thread that opened the store. It can
        // call removeKey, which reenters ensureOpen and returns at once because mmkv is already
        // set.
        if (restore) {
            restore();
        }
    }

    @Override
    public void put(String key, long duration, TimeUnit unit) {
        TraceLog.mark("");
        ensureOpen();
        if (mmkv != null) {
            Entry e = new Entry(key, duration, unit);
            // encodeValue stamps the entry with the current time as it serializes it.
            mmkv.encode(e.key, Entry.encodeValue(e));
            // The delay is in whole seconds and truncated: 1500 ms becomes 1 second, and anything
            // under a second gives a delay of 0.
            scheduleExpiry(e.key, e.unit.toSeconds(e.duration));
        }
    }

    public final void restoreEntries(MMKV mmkv) {
        String[] keys = mmkv.allKeys();
        if (keys == null || keys.length <= 0) return;

        long now = System.currentTimeMillis();
        for (String key : keys) {
            if (key == null) continue;

            String encoded = mmkv.decodeString(key);
            // Empty or unparseable values are deleted directly, with no timer scheduled.
            if (TextUtils.isEmpty(encoded)) {
                mmkv.removeValueForKey(key);
                continue;
            }

            Entry entry = Entry.parse(key, encoded);
            if (entry == null) {
                mmkv.removeValueForKey(key);
            } else {
                long ts = entry.timestamp;
                long d = entry.duration;
                // Example: ts = 10000 and d = 5 give end = 15000. At now = 12500 the remaining
                // 2500 ms round up to a 3 second delay, and at now = 15000 the key is removed.
                long end = ts + d * 1000;
                // A saved time ahead of the current clock restarts the full duration of d seconds.
                if (now < ts) {
                    scheduleExpiry(key, d);
                } else if (now < end) {
                    // the remaining time is in milliseconds, the delay is in whole seconds
                    scheduleExpiry(key, (end - now + 999) / 1000);
                } else {
                    removeKey(key);
                }
            }
        }
    }

    public void removeKey(String key) {
        TraceLog.probe("");
        ensureOpen();
        if (mmkv != null && mmkv.contains(key)) {
            mmkv.removeValueForKey(key);
        }
        TraceLog.probe("");
    }

    public final void scheduleExpiry(final String key, long delay) {
        // Cancelling with false lets a timer that is already running finish, so a later put for
        // the same key replaces the pending removal instead of adding a second one.
        ScheduledFuture<?> earlier = expiries.put(key, executor.schedule(() -> expireKey(key), delay, TimeUnit.SECONDS));
        if (earlier != null) {
            earlier.cancel(false);
        }
    }

    /**
     * One cache record: the key, its duration in the given unit, and the write time in
     * milliseconds.
     */
    public static class Entry {
        public final String key;
        public final long duration;
        public final TimeUnit unit;
        /**
         * Set by serialize when writing and by parseEntry when reading; it stays zero until one of
         * them runs.
         */
        public long timestamp;

        public Entry(String key, long duration, TimeUnit unit) {
            this.key = key;
            this.duration = duration;
            this.unit = unit;
        }

        public static Entry parse(String key, String encoded) {
            TraceLog.mark("");
            return parseEntry(key, encoded);
        }

        public static String encodeValue(Entry entry) {
            String v = entry.serialize();
            TraceLog.note("");
            TraceLog.checkpoint("");
            return v;
        }

        public static Entry parseEntry(String key, String encoded) {
            String[] parts = encoded.split("");
            // Anything other than exactly two parts, timestamp then duration, is rejected with
            // null, and restoreEntries then deletes the key.
            if (parts.length != 2) {
                TraceLog.mark("");
                return null;
            }
            try {
                final long timestamp = Long.parseLong(parts[0]);
                final long duration = Long.parseLong(parts[1]);

                // Parsed durations are always in seconds, matching what serialize writes.
                Entry entry = new Entry(key, duration, TimeUnit.SECONDS);
                entry.timestamp = timestamp;
                TraceLog.mark("");
                return entry;
            } catch (NumberFormatException e) {
                TraceLog.mark("");
                return null;
            }
        }

        public final String serialize() {
            TraceLog.note("");
            // Serializing overwrites timestamp with the current time, so each put restarts the
            // expiry clock.
            timestamp = System.currentTimeMillis();
            // toSeconds truncates toward zero.
            long durSec = unit.toSeconds(duration);
            String v = timestamp + "" + durSec;
            TraceLog.note("");
            return v;
        }
    }
}
