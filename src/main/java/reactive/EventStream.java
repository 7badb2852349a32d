package reactive;

import rx.Observable;

/** RxJava 1 的 Observable；c9.d_2 即是它 */
public class EventStream<T> extends Observable<T> {
    protected EventStream(OnSubscribe<T> f) {
        super(f);
    }
}
