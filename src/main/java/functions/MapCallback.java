package functions;

/** RxJava 1 的 Action1，raw */
public interface MapCallback extends rx.functions.Action1 {
}
