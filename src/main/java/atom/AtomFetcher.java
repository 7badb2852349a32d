/*
 * Fetches the long-link server config asynchronously over HTTP, taking the URL from remote config.
 * It checks the response envelope for a non-zero dm_error and parses the data object into a
 * ServerConfig. As a side effect, it stores the rsa_key inside data in the shared RSA manager
 * before the listener hears of success. The listener is called on OkHttp's callback thread.
 */
package atom;

import app.config.RemoteConfigManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import config.ServerConfig;

import crypto.RsaKey;

import hub.ClientHub;

import net.NetClient;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import java.io.IOException;

/** 从 service-info 取长链接配置（接入点和服务端 RSA 公钥） */
public final class AtomFetcher {
    /**
     * Remote config key whose value is the service-info URL.
     */
    public static final String URL_KEY = "LONGLINK_SERVICE_INFO";
    private static final AtomFetcher INSTANCE = new AtomFetcher();
    private final OkHttpClient client = new OkHttpClient();

    public static AtomFetcher getInstance() {
        return INSTANCE;
    }

    public void fetch(final AtomFetchListener listener) {
        // The URL is read again on every fetch, so a changed remote value applies to the next
        // call.
        Request request = new Request.Builder().url(RemoteConfigManager.getInstance().getString(URL_KEY)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(NetClient.ERROR_NETWORK, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JsonObject envelope = new Gson().fromJson(response.body().string(), JsonObject.class);
                    // dm_error is the server's status field; any non-zero value is handed to the
                    // listener as the error code, together with error_msg.
                    if (envelope.get("dm_error").getAsInt() != 0) {
                        listener.onError(envelope.get("dm_error").getAsInt(), envelope.get("error_msg").getAsString());
                        return;
                    }
                    JsonObject data = envelope.getAsJsonObject("data");
                    ServerConfig config = new Gson().fromJson(data, ServerConfig.class);
                    // The key is set before onSuccess, so it is already stored when the listener
                    // runs.
                    ClientHub.getSettings().rsaManager.setKey(RsaKey.fromJson(data.get("rsa_key").toString()));
                    listener.onSuccess(config);
                } catch (RuntimeException e) {
                    // Missing fields, a null body or malformed JSON surface as runtime exceptions
                    // and are reported as ERROR_PARSE with the exception text.
                    listener.onError(NetClient.ERROR_PARSE, String.valueOf(e));
                }
            }
        });
    }
}
