/*
 * Receives each message the long connection pushes, as a JSONObject.
 */
package message;

import org.json.JSONObject;

/** 长链接推送的消息 */
public interface MessageListener {
    void onMessage(JSONObject message);
}
