// Stand-in for the backend's upload and file service (part of Backend): image upload (multipart), and files by name
// under MOONCAT_FILE: GET the bytes, PUT new bytes, POST {"name"} for the file's info. Files live in Backend.state.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only static members. register adds two routes to the given Backend, and both read and
 * write the shared backend.state map under keys of the form file/<name>.
 */
final class FilePart {
    private FilePart() {
    }

    static void register(Backend backend) {
        backend.route("MOONCAT_IMAGE_UPLOAD", (exchange, body) -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // The boundary is the text after "boundary=", whose nine characters are skipped. For
            // example, "multipart/form-data; boundary=XyZ" yields "XyZ". A header without it, or a
            // body without a part named file, gets a 400 envelope.
            byte[] file = type == null || !type.contains("boundary=") ? null
                    : filePart(body, type.substring(type.indexOf("boundary=") + 9));
            if (file == null) {
                Backend.json(exchange, envelope(400, "no file", null));
                return;
            }
            // The name comes from the map's current size, so with 7 entries it is img-7.jpg.
            // Adding the new key grows the map, so the next upload normally gets another name.
            String name = "img-" + backend.state.size() + ".jpg";
            backend.state.put("file/" + name, file);
            Backend.json(exchange, envelope(0, "", info(backend, name, file)));
        });
        backend.route("MOONCAT_FILE", (exchange, body) -> {
            String path = exchange.getRequestURI().getPath();
            // The file name is the last path segment, so /any/prefix/img-3.jpg addresses
            // img-3.jpg.
            String name = path.substring(path.lastIndexOf('/') + 1);
            String method = exchange.getRequestMethod();
            if (method.equals("PUT")) {
                // PUT stores the raw request body as the file, replacing any earlier bytes under
                // that name.
                backend.state.put("file/" + name, body);
                Backend.json(exchange, envelope(0, "", info(backend, name, body)));
            } else if (method.equals("POST")) {
                // POST ignores the name in the path and looks the file up by the "name" field of
                // its JSON body.
                name = Backend.GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class)
                        .get("name").getAsString();
                byte[] file = (byte[]) backend.state.get("file/" + name);
                Backend.json(exchange, file == null ? envelope(404, "no such file", null)
                        : envelope(0, "", info(backend, name, file)));
            } else {
                byte[] file = (byte[]) backend.state.get("file/" + name);
                // Any other method returns the raw bytes with HTTP 200, or HTTP 404 with an empty
                // body when the name is unknown.
                Backend.reply(exchange, file == null ? 404 : 200, "application/octet-stream",
                        file == null ? new byte[0] : file);
            }
        });
    }

    /** The reply envelope NetClient reads: {"dm_error": code, "error_msg": text, "data": value}. */
    static Map<String, Object> envelope(int code, String message, Object data) {
        // A LinkedHashMap keeps insertion order, so the three keys are serialized in the order
        // given.
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("dm_error", code);
        reply.put("error_msg", message);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> info(Backend backend, String name, byte[] file) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("name", name);
        info.put("size", file.length);
        // The url is the MOONCAT_FILE address plus "/name", and that route takes the last segment
        // back as the same name.
        info.put("url", backend.url("MOONCAT_FILE") + "/" + name);
        return info;
    }

    /** The bytes of the multipart part named "file", or null. */
    static byte[] filePart(byte[] body, String boundary) {
        // ISO-8859-1 maps each byte to one char and back, so binary content comes through the
        // split and the substring unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            // Each piece after a "--boundary" delimiter holds headers ended by a blank line. head
            // > 0 requires a non-empty header block before the content.
            if (head > 0 && part.substring(0, head).contains("name=\"file\"")) {
                // The last two chars are the CRLF before the next delimiter. A part
                // "\r\nContent-Disposition: form-data; name=\"file\"\r\n\r\nABC\r\n" yields ABC.
                String content = part.substring(head + 4, part.length() - 2);
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        // The callers answer null with a 400 "no file" envelope.
        return null;
    }
}
