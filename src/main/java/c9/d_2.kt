package c9

import reactive.EventStream
import rx.Observable
import rx.Scheduler

/** RxJava 1 的 Observable（混淆名）：a=create, h=just, j=map, x=subscribeOn, l=observeOn, w=subscribe */
open class d_2<out T>(f: Observable.OnSubscribe<@UnsafeVariance T>) : EventStream<@UnsafeVariance T>(f) {
    companion object {
        @JvmStatic
        fun a(f: (j_2) -> Unit): d_2<Nothing> = d_2(Observable.OnSubscribe { s -> f(j_2(s)) })

        @JvmStatic
        fun <T> h(value: T): d_2<T> = of(Observable.just(value))

        @JvmStatic
        fun <T> of(o: Observable<T>): d_2<T> = d_2(Observable.OnSubscribe { s -> o.unsafeSubscribe(s) })
    }

    @Suppress("UNCHECKED_CAST")
    fun <R> j(f: f9.g_2<in T, out R>): d_2<R> = of(map(f) as Observable<R>)

    fun x(scheduler: Scheduler): d_2<T> = of(subscribeOn(scheduler))

    fun l(scheduler: Scheduler): d_2<T> = of(observeOn(scheduler))

    fun w(onNext: f9.b_2<in T>, onError: f9.b_2<Throwable>): rx.Subscription = subscribe(onNext, onError)
}
