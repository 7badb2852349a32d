// Stand-in for androidx.core's Consumer (androidx.core is not served as a jar here): the one member called.
package androidx.core.util;

public interface Consumer<T> {
    void accept(T t);
}
