/*
 * Hosts a web page in a WebView, described by InKeH5ActivityParams passed as a serializable extra.
 * onCreate binds views, then loadParams checks the params, installs a WebViewClient that keeps
 * whitelisted-scheme links to the page's own host inside the WebView and sends the rest to other
 * apps, and adds a FlutterWebWebChromeClient for titles and image uploads. The activity listens on
 * EventBus for ClosePageEvent, tells the page through JavaScript when it comes back after a pause,
 * and destroys the WebView in finish.
 */
package com.zalsator.mooncat.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.zalsator.mooncat.utils.mechanism.http.HttpRequestUtils;
import com.zalsator.mooncat.web.model.InKeH5ActivityParams;
import com.zalsator.yumao.R;
import com.meelive.ingkee.base.utils.android.AndroidUnit;

import logging.Logger;
import app.util.StringUtils;
import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import runtime.AppRuntime;

import trace.TraceLog;

/**
 * webview
 */
public class InKeH5Activity extends Activity implements View.OnClickListener {
  /**
   * Compared by exact list membership in isWhitelisted; the scheme must equal one entry.
   */
  public static final List<String> whitelistedSchemes =
      Arrays.asList("", "", "", "", "", "");
  public static final String TAG = InKeH5Activity.class.getSimpleName();
  public InKeWebView webView;
  public InKeH5ActivityParams params;
  /**
   * Set only by ClosePageEvent; finish uses it to pick the exit animation.
   */
  public boolean closedByEvent;
  public ImageButton backButton;

  public FlutterWebWebChromeClient chromeClient;
  public TextView titleView;
  public TextView rightTextView;
  public ImageButton rightButton;
  public View loadingView;
  /**
   * Set in onPause and cleared in onResume, so the refresh notice goes out only after the page has
   * been covered.
   */
  public boolean paused;
  public WebViewClient webViewClient;

  public static void start(Context context, InKeH5ActivityParams params) {
    Intent intent = new Intent(context, InKeH5Activity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("WEBKIT_PARAMS", params);
    intent.putExtras(bundle);
    // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
    if (!(context instanceof Activity)) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before content is set, so this precedes setContentView;
    // bindViews must also run before loadParams, which uses the bound views.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    // Unregistered in onDestroy; EventBus calls the onEventMainThread methods on the main thread.
    EventBus.getDefault().register(this);
    this.setProgressBarVisibility(false);
    this.setContentView(R.layout.activity_main_web);
    this.overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
    this.bindViews();
    loadParams();
    final Window window = this.getWindow();
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setNavigationBarColor(Color.TRANSPARENT);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    if (chromeClient != null) {
      // Lets the chrome client drop its references to this activity and the title callback.
      chromeClient.release();
    }
  }

  @Keep
  public void onEventMainThread(ClosePageEvent event) {
    // The flag is set before finish so finish chooses the empyt_anim exit instead of the
    // slide-out.
    closedByEvent = true;
    this.finish();
  }

  @Keep
  public void onEventMainThread(PlaceholderEvent event) {
  }

  @Override
  public void finish() {
    super.finish();
    this.overridePendingTransition(
        R.anim.empyt_anim, closedByEvent ? R.anim.empyt_anim : R.anim.slide_right_out);
    // Runs after super.finish and leaves webView null, so later null checks skip the WebView.
    destroyWebView();
  }

  // 从其他页面返回时通知 H5 刷新
  @Override
  public void onResume() {
    super.onResume();
    if (paused) {
      // Calls the page's sendInkeJsInfo function with a pageWillAppearNeedRefresh action; the
      // first resume after creation sends nothing because paused starts false.
      webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"pageWillAppearNeedRefresh\"}')");
    }
    paused = false;
  }

  /**
   * Static bridge used by the anonymous WebViewClient to reach the whitelist check.
   */
  public static boolean isSchemeWhitelisted(InKeH5Activity inKeH5Activity, String scheme) {
    return inKeH5Activity.isWhitelisted(scheme);
  }

  public final boolean isWhitelisted(String scheme) {
    return whitelistedSchemes.contains(scheme);
  }

  public final void loadParams() {
    TraceLog.checkpoint("");
    Intent intent = this.getIntent();
    // Missing extras or an empty url end the activity at once, before any client is installed.
    if (intent == null || intent.getExtras() == null) {
      this.finish();
      TraceLog.checkpoint("");
      return;
    }
    params = (InKeH5ActivityParams) intent.getSerializableExtra("WEBKIT_PARAMS");

    if (params == null || StringUtils.isEmpty(params.url)) {
      this.finish();
      TraceLog.checkpoint("");
      return;
    }
    String cacheTitle = webView.getTitle();
    updateTitle(cacheTitle);
    webView.clearView();
    webView.clearHistory();

    // The client is created on the first call only and reused afterwards.
    if (webViewClient == null) {
      webView.setWebViewClient(webViewClient =
          new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
              TraceLog.exit("");
              super.onPageFinished(view, url);
              TraceLog.exit("");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
              TraceLog.checkpoint("");
              // Below API 21 this overload loads every URL in the WebView itself; from API 21 the
              // WebResourceRequest overload makes the decision.
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                view.loadUrl(url);
                TraceLog.checkpoint("");
                return false;
              }
              boolean b = super.shouldOverrideUrlLoading(view, url);
              TraceLog.checkpoint("");
              return b;
            }

            // 白名单内的 scheme 且与本页同一 host 的链接在 WebView 中加载，否则交给外部应用打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
              TraceLog.checkpoint("");
              final String scheme = request.getUrl().getScheme();
              // Both the scheme check and the host check must pass: a whitelisted link to the host
              // of resolveUrl loads here, while a link to any other host goes to an ACTION_VIEW
              // intent, whose failure, such as no app to handle it, is only logged. Returning true
              // stops the WebView's own handling in both cases.
              if (isSchemeWhitelisted(InKeH5Activity.this, scheme)
                  && TextUtils.equals(request.getUrl().getHost(), Uri.parse(resolveUrl()).getHost())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                  view.loadUrl(request.getUrl().toString());
              } else {
                try {
                  Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                  startActivity(intent);
                } catch (Exception e) {
                  Logger.error(
                      "InKeH5Activity", "url=" + request.getUrl() + " ;error=" + e);
                }
              }
              TraceLog.checkpoint("");
              return true;
            }
          });
    }
    webView.setWebViewClient(webViewClient);
    // A new chrome client is made on each call; its title callback goes through applyTitle to
    // updateTitle.
    webView.setWebChromeClient(chromeClient = new FlutterWebWebChromeClient(this, title -> applyTitle(title)));
    webView.getSettings().setJavaScriptEnabled(true);
    loadingView.setVisibility(View.GONE);
    webView.loadUrl(resolveUrl());
    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.addJavascriptInterface(new YimiJSInterface(), "YMFlutter");
    TraceLog.checkpoint("");
  }

  private void applyTitle(String title) {
    TraceLog.enter("");
    TraceLog.enter("");
    updateTitle(title);
  }

  /**
   * Clears the WebView's state, pauses and destroys it, and nulls the field so it is destroyed
   * once; any Throwable is swallowed so finish always completes.
   */
  public final void destroyWebView() {
    try {
      if (webView != null) {
        webView.clearAnimation();
        webView.clearChildFocus(webView);
        webView.clearDisappearingChildren();
        webView.clearFocus();
        webView.clearFormData();
        webView.clearHistory();
        webView.clearMatches();
        webView.clearSslPreferences();
        webView.clearView();
        webView.clearCache(true);
        webView.onPause();
        webView.destroy();
        webView = null;
      }
    } catch (Throwable e) {
    }
    TraceLog.log("");
    TraceLog.exit("");
  }

  /**
   * With needAtom the URL goes through HttpRequestUtils.buildUrl with an empty parameter map and
   * the current environment's base URL; otherwise it is used as given. params must already be
   * loaded.
   */
  public final String resolveUrl() {
    String url = params.url;
    String result = url;
    if (params.needAtom) {
      result = HttpRequestUtils.buildUrl(url, new HashMap<>(), AppRuntime.getInstance().getEnvironment().getBaseUrl());
    }
    TraceLog.exit("");
    return result;
  }

  public final void bindViews() {
    loadingView = this.findViewById(R.id.loading_nocontent);
    loadingView.setOnClickListener(this);
    titleView = this.findViewById(com.alipay.sdk.R.id.title);
    titleView.setText("");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      final View bar = this.findViewById(R.id.title_bar);
      // The title bar gets a 1.5 dp elevation converted to pixels, on API 21 and above only.
      float elevation = AndroidUnit.DP.toPx(1.5F);
      bar.setElevation(elevation);
    }
    backButton = this.findViewById(R.id.back);
    backButton.setOnClickListener(this);

    rightTextView = this.findViewById(R.id.right_txt);
    rightTextView.setOnClickListener(this);

    rightButton = this.findViewById(R.id.rbtn);
    rightButton.setOnClickListener(this);
    webView = this.findViewById(R.id.webview);
  }

  public final void updateTitle(String cacheTitle) {
    if (this.titleView == null) {
      return;
    }
    //给界面一个取不到 title时无标题的状况
    if (TextUtils.isEmpty(cacheTitle)) {
      // When the page gives no title the one from params is used; if both are empty the view keeps
      // its earlier text and visibility. The right button is hidden either way.
      cacheTitle = params.title;
    }
    if (!TextUtils.isEmpty(cacheTitle)) {
      titleView.setVisibility(View.VISIBLE);
      titleView.setText(cacheTitle);
    }
    rightButton.setVisibility(View.GONE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (chromeClient != null) {
      // Passing the result on lets the image picker's answer reach the page's upload callback.
      chromeClient.handleActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back goes through onBackPressed so the page's history is stepped back before the activity
      // closes.
      this.onBackPressed();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onBackPressed() {
    try {
      if (webView != null && webView.canGoBack()) {
        webView.goBack();
      } else {
        super.onBackPressed();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
    final int vId = v.getId();
    if (vId == R.id.back) {
      this.onBackPressed();
    }
    if (vId == R.id.loading_nocontent) {
      if (webView != null) {
        // Tapping the empty-state view reloads the WebView's original URL.
        webView.loadUrl(webView.getOriginalUrl());
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    paused = true;
  }
}
