package c9;

import rx.Subscriber;

/** RxJava 1 的 Subscriber（混淆名），d_2.a 交给创建函数的那一个 */
public class j_2 {
    private final Subscriber<Object> subscriber;

    @SuppressWarnings("unchecked")
    public j_2(Subscriber<?> subscriber) {
        this.subscriber = (Subscriber<Object>) subscriber;
    }

    public void onNext(Object value) {
        subscriber.onNext(value);
    }

    public void onCompleted() {
        subscriber.onCompleted();
    }
}
