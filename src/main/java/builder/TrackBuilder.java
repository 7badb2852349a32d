/*
 * Converts any tracking object to a JSON tree with the shared Gson. It then stamps the tree with
 * the event id, the event type, the current time and, optionally, the tracker's path.
 */
package builder;

import android.text.TextUtils;

import com.google.gson.JsonElement;

import gsonutil.GsonUtil;
import model.GenericTrack;
import util.TrackerEnvironment;

/** 由埋点对象构建一条 GenericTrack */
public final class TrackBuilder {
    private TrackBuilder() {
    }

    /** 对象不是 JSON 对象形态或 md_eid 为空时返回 null */
    public static GenericTrack build(Object object, String md_eid, String md_etype, boolean needContextPath) {
        if (object == null || TextUtils.isEmpty(md_eid)) {
            return null;
        }
        // Objects that serialize to arrays or primitives are rejected below, because properties
        // can only be added to a JSON object.
        JsonElement tree = GsonUtil.getGson().toJsonTree(object);
        if (!tree.isJsonObject()) {
            return null;
        }
        GenericTrack track = new GenericTrack(tree.getAsJsonObject());
        track.body.addProperty("md_eid", md_eid);
        track.body.addProperty("md_etype", md_etype);
        track.body.addProperty("md_time", System.currentTimeMillis());
        // md_path is added only when asked for; otherwise the track carries no path at all.
        if (needContextPath) {
            track.body.addProperty("md_path", TrackerEnvironment.getInstance().getPath());
        }
        return track;
    }
}
