// Stand-in for the maker's base library (not served by a registry): RxJava 1's io scheduler as an Executor.
package com.meelive.ingkee.base.utils.rx;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class RxExecutors {

    public static final Executor Io = command -> {
        Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(() -> {
            try {
                command.run();
            } finally {
                worker.unsubscribe();
            }
        });
    };

    private RxExecutors() {
    }
}
