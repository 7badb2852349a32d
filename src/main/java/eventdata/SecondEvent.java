package eventdata;

/** 事件总线上的一种事件（只作类型） */
public class SecondEvent {
}
