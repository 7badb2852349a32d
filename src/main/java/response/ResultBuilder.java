/*
 * Builds the plain maps handed to Flutter. success() holds only code 0, successWith() adds a data
 * entry, failure() holds code and msg, and unbindCheck() wraps canUnbind in a success.
 */
package response;

import java.util.HashMap;
import java.util.Map;

import tech.fenmeria.nvwawechat.model.CheckUnbindEntity;

/** 交给 Flutter 侧的结果：code 为 0 表示成功，data 为数据，失败时 msg 说明原因 */
public final class ResultBuilder {

    private ResultBuilder() {
    }

    public static Map<String, Object> success() {
        Map<String, Object> map = new HashMap<>();
        map.put("code", 0);
        return map;
    }

    public static Map<String, Object> successWith(Map<String, Object> data) {
        Map<String, Object> map = success();
        map.put("data", data);
        return map;
    }

    public static Map<String, Object> failure(int code, String msg) {
        Map<String, Object> map = new HashMap<>();
        // Callers tell the outcome apart by code alone, so a call such as failure(0, "x") reads as
        // a success.
        map.put("code", code);
        map.put("msg", msg);
        return map;
    }

    public static Map<String, Object> unbindCheck(CheckUnbindEntity entity) {
        Map<String, Object> data = new HashMap<>();
        data.put("canUnbind", entity.canUnbind);
        return successWith(data);
    }
}
