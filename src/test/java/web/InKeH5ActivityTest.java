/*
 * Opens InKeH5Activity through its static start with different InKeH5ActivityParams. Checks what
 * its web view loads, the title it shows, the JavaScript interface it adds, how it closes on a
 * ClosePageEvent, where it sends links, and how its file input gets a picked file. Each test
 * starts a backend, whose baseUrl the pages load from. Afterwards it stops the backend and clears
 * the uid and sid in AppRuntime, so the next test starts signed out.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import backend.Backend;

import com.zalsator.mooncat.web.ClosePageEvent;
import com.zalsator.mooncat.web.InKeH5Activity;
import com.zalsator.mooncat.web.model.InKeH5ActivityParams;
import com.zalsator.yumao.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import runtime.AppRuntime;

@RunWith(RobolectricTestRunner.class)
public class InKeH5ActivityTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
        AppRuntime.getInstance().edit().setUidSid(null, null).apply();
    }

    /**
     * start is given the application context, so the started intent is read from the application's
     * shadow and used to build the activity.
     */
    private InKeH5Activity open(InKeH5ActivityParams params) {
        Application app = RuntimeEnvironment.getApplication();
        InKeH5Activity.start(app, params);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(InKeH5Activity.class, started).setup().get();
    }

    @Test
    public void pageGetsAtomParamsShowsItsTitleAndClosesOnEvent() {
        AppRuntime.getInstance().edit().setUidSid("2002", "s-2").apply();
        // true asks for the atom parameters: the relative path is loaded from the backend's base
        // URL with a query that carries the signed-in uid.
        InKeH5Activity page = open(new InKeH5ActivityParams("/h5/help", "Help", true));

        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.baseUrl() + "/h5/help?"));
        assertEquals("2002", Uri.parse(url).getQueryParameter("uid"));
        // The title comes from the page, here "help · 2002", not from the params.
        assertEquals("help · 2002", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertTrue(shadowOf(page.webView).getJavascriptInterface("YMFlutter") != null);

        // Posted on the default EventBus; idling the main looper delivers it, after which the page
        // is finishing.
        EventBus.getDefault().post(new ClosePageEvent());
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutAtomTheUrlStaysAndTheParamsTitleShowsWhenThePageHasNone() {
        String url = backend.baseUrl() + "/nowhere";
        // false keeps the full URL unchanged, and since the page has no title of its own, the
        // params title is shown.
        InKeH5Activity page = open(new InKeH5ActivityParams(url, "Fallback", false));
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Fallback", page.titleView.getText().toString());
    }

    @Test
    public void linksOffTheWhitelistGoToTheSystem() {
        InKeH5Activity page = open(new InKeH5ActivityParams(backend.baseUrl() + "/h5/a", "A", false));
        Uri link = Uri.parse("market://details?id=x");
        // The anonymous request implements every method WebResourceRequest declares; returning
        // true means the web view does not load the market link itself.
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(page.webView, new WebResourceRequest() {
            public Uri getUrl() { return link; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }));
        // Instead, the page starts an ACTION_VIEW intent for the link.
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(link, sent.getData());
    }

    @Test
    public void thePagesFileInputGetsThePickedFile() throws Exception {
        InKeH5Activity page = open(new InKeH5ActivityParams(backend.baseUrl() + "/h5/upload", "Upload", false));
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        ValueCallback<Uri[]> callback = picked::set;
        // Returning true means the page takes the file callback, which WebChromeClient then
        // expects to be called with the result.
        assertTrue(page.chromeClient.onShowFileChooser(page.webView, callback, null));

        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("photo", ".jpg");
        // An OK result with the photo's file Uri reaches the callback as the first array element,
        // and the page stays open.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Uri.fromFile(photo), picked.get()[0]);
        assertFalse(page.isFinishing());
    }
}
