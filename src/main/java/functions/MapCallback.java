package functions;

/** RxJava 1 的 Action1，raw */
public interface MapCallback extends f9.b_2 {
}
