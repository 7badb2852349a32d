/*
 * Creates the instance lazily with double-checked locking on a volatile field. create() runs once
 * per holder, unless it returns null, in which case the next get() calls create() again.
 */
package singleton;

/** 懒加载单例：第一次 get() 时 create() */
public abstract class SingletonHolder<T> {
    private volatile T instance;

    public abstract T create();

    public final T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create();
                }
            }
        }
        return instance;
    }
}
