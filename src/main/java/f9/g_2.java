package f9;

/** RxJava 1 的 Func1（混淆名） */
public interface g_2<T, R> extends rx.functions.Func1<T, R> {
}
