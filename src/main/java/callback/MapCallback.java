package callback;

/** 转成 Map 后的回调（raw Action1） */
public interface MapCallback extends rx.functions.Action1 {
}
