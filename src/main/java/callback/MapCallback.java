package callback;

/** 转成 Map 后的回调（raw Action1） */
public interface MapCallback extends f9.b_2 {
}
