/*
 * Process-wide singleton: init stores a Context, and getAtomQuery returns AppRuntime's atom string
 * only once that Context is non-null.
 */
package tech.fenmeria.tracker;

import android.content.Context;

import runtime.AppRuntime;

/** 埋点上报带的 atom 公共参数，取自 AppRuntime */
public final class TrackerAtomManager {
    private static final TrackerAtomManager INSTANCE = new TrackerAtomManager();

    /**
     * volatile, so init on one thread is seen by readers on other threads; only its null check is
     * used here.
     */
    private volatile Context context;

    public static TrackerAtomManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** 初始化之后为 atom 查询串，之前为空 */
    public String getAtomQuery() {
        return context == null ? "" : AppRuntime.getInstance().getAtomInfo().getAtomString();
    }
}
