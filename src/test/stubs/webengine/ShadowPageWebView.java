// Stand-in for the browser engine, which does not run under Robolectric: loadUrl of an http page fetches it
// (from the stand-in backend) and hands the page's <title> to the WebView's clients, as a browser would.
package webengine;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);

    @RealObject
    private WebView view;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (url == null || !url.startsWith("http")) {
            return;
        }
        String page;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            System.out.println("web " + url + " " + e);
            return;
        }
        WebViewClient client = getWebViewClient();
        if (client != null) {
            client.onPageFinished(view, url);
        }
        Matcher title = TITLE.matcher(page);
        WebChromeClient chrome = getWebChromeClient();
        if (chrome != null && title.find()) {
            chrome.onReceivedTitle(view, title.group(1));
        }
    }
}
