package pipeline;

/** 处理收到的包；返回 true 表示已处理 */
public interface Handler<P> {
    boolean handle(P packet);
}
