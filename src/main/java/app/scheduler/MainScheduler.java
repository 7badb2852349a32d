package app.scheduler;

import rx.Scheduler;

/** 主线程 Scheduler，同 e9.a_2.b() */
public final class MainScheduler {
    private MainScheduler() {
    }

    public static Scheduler getScheduler() {
        return e9.a_2.b();
    }
}
