/*
 * Adds no members; the result type is bounded by WechatResultBase.
 */
package app.listener;

import callback.ResultCallback;
import model.WechatResultBase;

public interface ListCallback<E extends WechatResultBase> extends ResultCallback<E> {
}
