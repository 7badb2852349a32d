package w2.f_2;

/** 输出缓冲的持有者：缓冲用完时交还 */
public interface a_2<T> {
    void a(T outputBuffer);
}
