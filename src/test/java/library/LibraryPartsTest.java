/*
 * Checks several small library classes in isolation under Robolectric. Each test builds its own
 * objects and asserts on returned values or on callbacks it records into local lists. The only
 * state that reaches across tests is static, such as SecureInputConnection.deleteKeyPressed.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import app.theme.ThemeColors;
import app.util.time.TimeCodec;

import com.google.common.util.concurrent.u_2;
import com.tencent.cloud.huiyansdkface.config.FaceConfig;
import com.tencent.open.c.KeyboardDetectorRelativeLayout;
import com.tencent.open.c.SecureWebView;
import com.tencent.open.web.WebViewUtils;
import com.tencent.open.web.security.SecureInputConnection;

import crypto.RsaKey;

import events.EventBus;
import events.EventListener2;
import eventdata.FirstEvent;
import eventdata.SecondEvent;
import eventdata.ThirdEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shadow.ShadowRenderer;
import webview.WebViewFeatureChecker;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void threadFactoryNamesThreadsInOrderAndRejectsBadPriority() {
        ThreadFactory factory = u_2.c(new u_2().e("worker-%d").f(Thread.MAX_PRIORITY));
        Thread first = factory.newThread(() -> { });
        Thread second = factory.newThread(() -> { });
        // Two threads from the same factory get consecutive numbers starting at 0 in the worker-%d
        // pattern.
        assertEquals("worker-0", first.getName());
        assertEquals("worker-1", second.getName());
        assertEquals(Thread.MAX_PRIORITY, second.getPriority());
        try {
            // The same call that accepted Thread.MAX_PRIORITY must throw IllegalArgumentException
            // for a value one above it.
            new u_2().f(Thread.MAX_PRIORITY + 1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void colorsCompositeAndShadowFades() {
        // Red at alpha 128 laid over opaque blue gives red = 255 × 128/255 = 128 and blue = 255 ×
        // 127/255 = 127, which is rgb(128, 0, 127).
        assertEquals(Color.rgb(128, 0, 127), ThemeColors.applyAlpha(Color.BLUE, Color.argb(128, 255, 0, 0)));
        // A ratio of 1 yields the second color and a ratio of 0 yields the first.
        assertEquals(Color.RED, ThemeColors.blendColors(Color.BLUE, Color.RED, 1f));
        assertEquals(Color.BLUE, ThemeColors.blendColors(Color.BLUE, Color.RED, 0f));
        ShadowRenderer renderer = new ShadowRenderer(Color.BLACK);
        assertEquals(Color.argb(68, 0, 0, 0), renderer.endColor);
        assertEquals(Color.argb(20, 0, 0, 0), renderer.middleColor);
        // The start color is 0, fully transparent, while the end and middle colors keep black at
        // the alphas shown.
        assertEquals(0, renderer.startColor);
    }

    @Test
    public void webViewFeatureFollowsTheFrameworkLevelAndHardeningLocksFiles() {
        // At the SDK level Robolectric runs, one feature must be reported as supported and the
        // other as not supported.
        assertTrue(WebViewFeatureChecker.isFeatureSupported("SAFE_BROWSING_ENABLE"));
        assertFalse(WebViewFeatureChecker.isFeatureSupported("DOCUMENT_START_SCRIPT"));
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        WebViewUtils.configure(webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // configure must leave JavaScript on while turning file access off.
        assertFalse(webView.getSettings().getAllowFileAccess());
    }

    @Test
    public void passwordWebViewFlagsDeleteKeysOnceItHasAnInputConnectionAndFaceThresholdStaysInRange() {
        SecureWebView webView = new SecureWebView(RuntimeEnvironment.getApplication());
        // The input connection is created before the key event, since the flag is expected only
        // once the view has one.
        webView.onCreateInputConnection(new EditorInfo());
        webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(SecureInputConnection.deleteKeyPressed);
        // The second call, with 2, is out of range and must leave 0.7 in place rather than clamp
        // the value to a bound.
        FaceConfig config = new FaceConfig().setThreshold(0.7f).setThreshold(2f);
        assertEquals(0.7f, config.getThreshold(), 0f);
    }

    @Test
    public void keyboardLayoutReportsTheKeyboardWhenMostOfTheScreenIsCovered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int screen = activity.getWindowManager().getDefaultDisplay().getHeight();
        List<Integer> got = new ArrayList<>();
        KeyboardDetectorRelativeLayout layout = new KeyboardDetectorRelativeLayout(activity);
        layout.setKeyboardListener(new KeyboardDetectorRelativeLayout.KeyboardListener() {
            @Override public void onKeyboardHidden() { got.add(-1); }
            @Override public void onKeyboardShown(int height) { got.add(height); }
        });
        // A width spec of 0 is UNSPECIFIED with size 0; measuring at the full screen height first
        // reports the keyboard hidden, recorded as -1.
        layout.measure(0, View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY));
        // Shrinking the height to a third of the screen means most of the screen is covered, so
        // the layout must report the keyboard as shown with a non-negative height.
        layout.measure(0, View.MeasureSpec.makeMeasureSpec(screen / 3, View.MeasureSpec.EXACTLY));
        assertEquals(2, got.size());
        assertEquals(-1, got.get(0).intValue());
        assertTrue(got.get(1) >= 0);
    }

    @Test
    public void eventBusReachesEveryListenerUntilRemoved() {
        List<Object> got = new ArrayList<>();
        EventListener2 listener = new EventListener2() {
            @Override public void onThirdEvent(ThirdEvent third) { got.add(third); }
            @Override public void onSecondEvent(SecondEvent second) { got.add(second); }
            @Override public void onFirstEvent(FirstEvent first) { got.add(first); }
            @Override public void onUserEvent(Object userEvent) { got.add(userEvent); }
        };
        EventBus bus = new EventBus();
        bus.addListener(listener);
        FirstEvent first = new FirstEvent();
        bus.dispatchFirst(first);
        bus.dispatchUserEvent("u");
        bus.removeListener(listener);
        bus.dispatchThird(new ThirdEvent());
        // first and "u" arrive in dispatch order, and the third event, sent after removeListener,
        // must not reach the listener.
        assertEquals(List.of(first, "u"), got);
    }

    @Test
    public void timeCodecKeepsTheFlagInTheLowBitAndRsaKeyReadsItsJson() {
        // The value 5 is shifted left one bit and the flag fills bit 0, so 5 × 2 + 1 = 11 for
        // encodeTrue, and 5 × 2 + 0 = 10 when the second argument is 0.
        assertEquals(11L, TimeCodec.encodeTrue(5));
        assertEquals(10L, TimeCodec.encodeIndexed(5, 0));
        RsaKey key = RsaKey.fromJson("{\"public_id\":3,\"public_key\":\"MIIB\"}");
        assertEquals(3, key.publicId);
        assertEquals("MIIB", key.publicKey);
        try {
            // JSON without public_key must throw rather than yield a key with a missing field.
            RsaKey.fromJson("{\"public_id\":3}");
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
