package e9;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/** 主线程 Scheduler（RxAndroid 的 AndroidSchedulers.mainThread，混淆名） */
public final class a_2 {
    private static final Scheduler MAIN = Schedulers.from(
            command -> new Handler(Looper.getMainLooper()).post(command));

    private a_2() {
    }

    public static Scheduler b() {
        return MAIN;
    }
}
