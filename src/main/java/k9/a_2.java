package k9;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/** RxJava 1 的 Schedulers（混淆名） */
public final class a_2 {
    private a_2() {
    }

    public static Scheduler a() {
        return Schedulers.computation();
    }

    public static Scheduler d() {
        return Schedulers.io();
    }
}
