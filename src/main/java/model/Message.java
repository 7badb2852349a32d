package model;

/** IM 的一条数据（消息、用户资料等），content 为其内容 */
public class Message<C> {
    public C content;
}
