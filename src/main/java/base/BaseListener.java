package base;

/** 各种回调接口的共同父接口 */
public interface BaseListener {
}
