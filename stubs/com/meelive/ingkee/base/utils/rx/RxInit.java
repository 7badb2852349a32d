// Stand-in for the maker's base library (not served by a registry): the app-wide RxJava 1 error hook.
package com.meelive.ingkee.base.utils.rx;

import android.util.Log;

import rx.plugins.RxJavaHooks;

public final class RxInit {

    private RxInit() {
    }

    /** An error that no subscriber handles is logged instead of crashing the thread that raised it. */
    public static void init() {
        RxJavaHooks.setOnError(e -> Log.e("RxInit", "undeliverable error", e));
    }
}
