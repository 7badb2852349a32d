package f9;

/** RxJava 1 的 Action1（混淆名） */
public interface b_2<T> extends rx.functions.Action1<T> {
}
