/*
 * Generic ResultCallback whose type argument must extend WechatResultBase; no added members.
 */
package app.listener;

import callback.ResultCallback;
import model.WechatResultBase;

public interface ItemListCallback<E extends WechatResultBase> extends ResultCallback<E> {
}
