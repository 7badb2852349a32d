/*
 * Starts the channels it is given and offers a static post that sends one batch synchronously.
 * post wraps the batch with the device store's common fields, appends the atom query to the
 * configured upload URL, and executes the request on IKNetworkManager's client. The call therefore
 * blocks the calling thread until the reply arrives or the request fails.
 */
package upload;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import channel.TrackChannel;
import gsonutil.GsonUtil;
import model.GenericTrack;
import netparams.RequestParams;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tech.fenmeria.network.IKNetworkManager;
import tech.fenmeria.tracker.TrackerAtomManager;
import tracker.config.TrackerCore;
import util.TrackerLogger;

/** 埋点管道：启动各段，并把一批埋点 POST 到上报地址 */
public class TrackPipeline {
    private final TrackChannel[] channels;

    public TrackPipeline(TrackChannel[] channels) {
        this.channels = channels;
    }

    public void start() {
        for (TrackChannel channel : channels) {
            channel.start();
        }
    }

    /**
     * 同步上报 {"common": {...}, "events": [...]}，地址带上 atom 公共参数；服务端回 dm_error 0 才算成功
     */
    public static boolean post(GenericTrack[] tracks) {
        TrackerCore core = TrackerCore.getInstance();
        JsonObject body = new JsonObject();
        body.add("common", GsonUtil.getGson().toJsonTree(core.getDeviceStore().common(core.getConfig())));
        JsonArray events = new JsonArray();
        for (GenericTrack track : tracks) {
            // Each track's body is added as is, so events keeps the order of the tracks array.
            events.add(track.body);
        }
        body.add("events", events);

        RequestParams params = new RequestParams();
        params.reqType = IKNetworkManager.REQ_TYPE.POST;
        params.reqUrl = withQuery(core.getConfig().getUploadUrl(), TrackerAtomManager.getInstance().getAtomQuery());
        params.reqBody = body.toString();
        IKNetworkManager manager = IKNetworkManager.getInstance();
        manager.ensureInitialized();
        OkHttpClient client = manager.getClient();
        try {
            Request request = manager.buildRequest(params);
            try (Response response = client.newCall(request).execute()) {
                // A non-2xx status skips reading the body, leaving reply null and the result
                // false.
                String reply = response.isSuccessful() ? manager.bodyToString(response) : null;
                Map<?, ?> envelope = reply == null ? null : GsonUtil.fromJson(reply, Map.class);
                Object code = envelope == null ? null : envelope.get("dm_error");
                // Any numeric type passes the instanceof check, so a code of 0 or 0.0 counts as
                // success; a missing, null or string dm_error fails.
                return code instanceof Number && ((Number) code).intValue() == 0;
            }
        } catch (Exception e) {
            // Any failure while building, sending or parsing is logged and reported as false,
            // which lets StorageUploader put the batch back.
            TrackerLogger.warn("iktrack upload failed: " + e);
            return false;
        }
    }

    /**
     * Joins with "?" or "&": "/up" plus "a=1" gives "/up?a=1", and "/up?x=2" gives "/up?x=2&a=1";
     * a null or empty query leaves url unchanged.
     */
    private static String withQuery(String url, String query) {
        if (query == null || query.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
