/*
 * Holds an immutable numeric id and public-key string, built directly or parsed from a JSON object
 * with the fields public_id and public_key.
 */
package crypto;

import org.json.JSONException;
import org.json.JSONObject;

import tracing.TraceLog;

/**
 * 非对称加密算法的秘钥
 */
public class RsaKey {
    public final int publicId;
    public final String publicKey;

    public RsaKey(int id, String publicKey) {
        this.publicId = id;
        this.publicKey = publicKey;
    }

    /**
     * A missing field, a public_id that is not an int, or malformed JSON raises JSONException,
     * which is rethrown as an unchecked RuntimeException with the cause attached.
     */
    public static RsaKey fromJson(String json) throws RuntimeException {
        RsaKey result;
        try {
            JSONObject object = new JSONObject(json);
            int publicId = object.getInt("public_id");
            String publicKey = object.getString("public_key");

            result = new RsaKey(publicId, publicKey);
        } catch (JSONException e) {
            RuntimeException error = new RuntimeException("impossible", e);
            TraceLog.enter("");
            throw error;
        }
        TraceLog.enter("");
        return result;
    }

    @Override
    public String toString() {
        TraceLog.debug("");
        String s = "RsaKey{" +
                "publicId=" + publicId +
                ", publicKey='" + publicKey + '\'' +
                '}';
        TraceLog.debug("");
        return s;
    }
}
