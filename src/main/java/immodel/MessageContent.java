package immodel;

import message.UniqueItem;

/** 一条消息（model.BaseMessage 实现它） */
public interface MessageContent<T> extends UniqueItem<T> {
}
