// Stand-in for the app's web host (part of the stand-in backend): every path under the MOONCAT_H5_PAGE key is an H5
// page named by its last path segment; when the request carries the atom's uid, the page greets that user.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

final class WebPages {

    private WebPages() {
    }

    static void register(Backend backend) {
        backend.route("MOONCAT_H5_PAGE", WebPages::page);
    }

    private static void page(HttpExchange exchange, byte[] body) throws java.io.IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String title = path.substring(path.lastIndexOf('/') + 1);
        String uid = queryParameter(uri.getRawQuery(), "uid");
        if (uid != null) {
            title += " · " + uid;
        }
        String html = "<html><head><title>" + title + "</title></head><body>" + title + "</body></html>";
        Backend.reply(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String queryParameter(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name) && kv.length > 1) {
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
