/*
 * Two outcomes: a failure with code and message, or a success carrying a CheckUnbindEntity.
 */
package wxcallback;

import tech.fenmeria.nvwawechat.model.CheckUnbindEntity;

/** 能否解绑微信的查询结果 */
public interface UnbindCheckCallback {
    void onFailure(int code, String msg);

    void onSuccess(CheckUnbindEntity entity);
}
