// Stand-in for the backend's hot-patch service (part of Backend): the patch query (MOONCAT_ANDFX_INFO) answers from the
// patch it holds (none, or one placed by place()), the zip is served under MOONCAT_ANDFX_PATCH, and the client's quality
// logs (MOONCAT_CLIENT_LOG_UPLOAD, gzip JSON) are kept in Backend.state under "patch/logs".
package backend;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class PatchPart {
    private PatchPart() {
    }

    static void register(Backend backend) {
        backend.state.put("patch/logs", new ArrayList<String>());
        backend.route("MOONCAT_ANDFX_INFO", (exchange, body) -> {
            byte[] zip = (byte[]) backend.state.get("patch/zip");
            Map<String, Object> data = null;
            if (zip != null) {
                data = new LinkedHashMap<>();
                String version = (String) backend.state.get("patch/version");
                data.put("url", backend.url("MOONCAT_ANDFX_PATCH") + "/" + version + ".zip");
                // the client reads the md5 under the key ""
                data.put("", backend.state.get("patch/md5"));
                data.put("version", version);
            }
            Backend.json(exchange, FilePart.envelope(0, "", data));
        });
        backend.route("MOONCAT_ANDFX_PATCH", (exchange, body) -> {
            byte[] zip = (byte[]) backend.state.get("patch/zip");
            Backend.reply(exchange, zip == null ? 404 : 200, "application/zip", zip == null ? new byte[0] : zip);
        });
        backend.route("MOONCAT_CLIENT_LOG_UPLOAD", (exchange, body) -> {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                logs(backend).add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                logs(backend).add(new String(body, StandardCharsets.UTF_8));
            }
            Backend.json(exchange, FilePart.envelope(0, "", null));
        });
    }

    /** Places a patch zip of this version; md5 null means the zip's real MD5. */
    public static void place(Backend backend, byte[] zip, String version, String md5) {
        backend.state.put("patch/zip", zip);
        backend.state.put("patch/version", version);
        backend.state.put("patch/md5", md5 != null ? md5 : md5(zip));
    }

    @SuppressWarnings("unchecked")
    public static List<String> logs(Backend backend) {
        return (List<String>) backend.state.get("patch/logs");
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
