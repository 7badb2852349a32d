package functions;

/** RxJava 1 的 Func2，raw */
public interface ZipFunc extends rx.functions.Func2 {
}
