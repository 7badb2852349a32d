package message;

/** 可去重的一项 */
public interface UniqueItem<T> {
}
