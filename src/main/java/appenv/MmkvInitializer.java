/*
 * Initializes MMKV at most once per process; the synchronized method and its flag turn repeat
 * calls into no-ops.
 */
package appenv;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * MMKV 只需初始化一次
 */
public final class MmkvInitializer {
    private static volatile boolean initialized;

    private MmkvInitializer() {
    }

    public static synchronized void initialize(Context ctx) {
        if (!initialized) {
            MMKV.initialize(ctx);
            initialized = true;
        }
    }
}
