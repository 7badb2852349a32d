package schedulers;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/** RxJava 1 的 Schedulers */
public final class ThreadSchedulers {
    private ThreadSchedulers() {
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler computation() {
        return Schedulers.computation();
    }
}
