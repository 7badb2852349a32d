package callback;

import org.json.JSONObject;

/** 长连接推来的 IM 事件 */
public interface PushListener {
    void onPush(String event, JSONObject data);
}
