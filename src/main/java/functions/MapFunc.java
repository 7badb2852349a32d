package functions;

/** RxJava 1 的 Func1，raw */
public interface MapFunc extends rx.functions.Func1 {
}
