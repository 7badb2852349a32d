/*
 * ResultCallback restricted to WechatResultBase subtypes, declaring nothing further.
 */
package app.listener;

import callback.ResultCallback;
import model.WechatResultBase;

public interface PageListCallback<E extends WechatResultBase> extends ResultCallback<E> {
}
