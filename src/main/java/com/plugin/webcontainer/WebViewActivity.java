/*
 * Web page screen with a title bar, a progress bar and a WebView set up through WebViewService.
 * The URL arrives in the intent extras and is loaded through the login syncer, with an optional
 * Referer. PageCallbacks feed page progress and titles back into the bar and the title. The login
 * cookie is resynced on every start and on the login-finished broadcast, and back presses go first
 * to the replaceable back handler. openWebPage is the entry point the router uses.
 */
package com.plugin.webcontainer;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.dradelia.tech.widget.CustomTitleLayout;
import com.sydator.tech.app.v7.BaseActivity;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.service.WebViewService;
import com.sydator.tech.utils.Tools;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import plugin.webcontainer.LeftBackHandler;
import plugin.webcontainer.LoginCookieHelper;

public class WebViewActivity extends BaseActivity {

    private final ToolbarClickListener clickListener = new ToolbarClickListener();

    private CustomTitleLayout titleLayout;
    private WebView webView;
    private final PageCallbacks callbacks = new PageCallbacks();
    private final LoginCookieHelper.LoginSyncer loginSyncer = new LoginCookieHelper.LoginSyncer();
    private ProgressView progressView;

    /**
     * Starts as the action built from null parameters; setBackHandler replaces it.
     */
    @NonNull
    private LeftBackHandler.LeftBackAction backHandler = LeftBackHandler.LeftBackAction.fromParams(null);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // A recreated instance, or an intent without extras, has no URL to show, so the screen
        // closes at once.
        if (savedInstanceState != null || bundle == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_web_view);
        titleLayout = findViewById(R.id.title);
        webView = findViewById(R.id.web_view);
        progressView = findViewById(R.id.progress);

        titleLayout.setLeftBtn(R.drawable.icon_close);
        titleLayout.setOnClickListener(clickListener);

        progressView.setMaxProgress(100);

        WebViewService.initialize(webView, callbacks);

        loadIntentUrl(bundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        loadIntentUrl(intent.getExtras());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, so a login made elsewhere reaches the page's
        // cookies.
        loginSyncer.syncLoginCookie(webView);
    }

    @Override
    protected void addFilters() {
        addFilter("com.sydator.tech.LOGIN_FINISH", new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle data) {
                loginSyncer.syncLoginCookie(webView);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();

        // Calls the page's gameResume function after the WebView and its timers have resumed.
        webView.loadUrl("javascript:gameResume()");
    }

    @Override
    protected void onPause() {
        // gamePause is requested before the WebView itself pauses.
        webView.loadUrl("javascript:gamePause()");

        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        WebViewService.recycle(webView);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Falls back to the default behaviour only when tryGoBack returns false.
        if (!backHandler.tryGoBack(webView)) {
            super.onBackPressed();
        }
    }

    private void loadIntentUrl(Bundle bundle) {
        String url = bundle.getString("url");
        String loginUrl = loginSyncer.buildLoginUrl(url);
        // 清空历史记录
        webView.clearHistory();
        String referer = bundle.getString("Referer");
        Map<String, String> headers = new HashMap<>();
        if (!Tools.isEmpty(referer)) {
            // On KitKat and older, a small page with the referer as its base URL redirects to the
            // login URL through a quoted script string. Newer versions send Referer as an extra
            // request header.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                String data = "<script>window.location.href=" + JSONObject.quote(loginUrl) + ";</script>";
                webView.loadDataWithBaseURL(referer, data, "text/html", "utf-8", null);
            } else {
                headers.put("Referer", referer);
                webView.loadUrl(loginUrl, headers);
            }
        } else {
            webView.loadUrl(loginUrl);
            // Only this branch sets the title at once; the referer branches wait for the page
            // callbacks.
            callbacks.updateTitle();
        }
    }

    public void setBackHandler(@NonNull LeftBackHandler.LeftBackAction backHandler) {
        this.backHandler = backHandler;
    }

    public CustomTitleLayout getTitleLayout() {
        return titleLayout;
    }

    private class PageCallbacks implements WebViewService.WebViewCallBacks {

        /**
         * Page title reported by the WebView; fallbackTitle caches the app name once it has been
         * resolved.
         */
        private String title = null;
        private String fallbackTitle = null;
        private int progress;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            this.title = title;
            updateTitle();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress only rises within a load: reports of 30 then 20 keep the bar at 30.
            if (progress < newProgress) {
                progress = newProgress;
            }
            // Zero, as sent by onPageStarted after a finished load, resets the bar without
            // animation.
            if (progress == 0) {
                progressView.setProgressWithSecondary(0, 0);
            } else {
                progressView.setProgress(progress);
            }
            // Reaching 100 hides the bar and resets the counter, so the next load starts from 0.
            if (progress == 100) {
                progress = 0;
                progressView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.VISIBLE);
            }
        }

        private void updateTitle() {
            // Title order: first a title query parameter in the current URL, then a page title
            // under 10 characters, then the app_name string looked up by name. If none of these
            // exists, the title is left unchanged.
            Bundle bundle = Tools.getQueryParams(webView.getUrl(), null);
            String urlTitle = bundle.getString("title");
            if (Tools.notEmpty(urlTitle)) {
                titleLayout.setTitle(urlTitle);
            } else if (Tools.notEmpty(title) && title.length() < 10) {
                titleLayout.setTitle(title);
            } else {
                if (Tools.isEmpty(fallbackTitle)) {
                    Application context = getApplication();
                    int stringResId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
                    if (stringResId > 0) {
                        fallbackTitle = Tools.getString(context, stringResId);
                    }
                }
                if (Tools.notEmpty(fallbackTitle)) {
                    titleLayout.setTitle(fallbackTitle);
                }
            }
        }
    }

    private class ToolbarClickListener implements View.OnClickListener {

        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            // When Monitor.onViewClick returns true, the click ends here without running the
            // handler.
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
                return;
            }
            switch (v.getId()) {
                // Compares the view id with the close icon's drawable id and runs the back
                // handler's perform action.
                case R.drawable.icon_close:
                    backHandler.perform(webView);
                    break;
            }
            Monitor.onViewClickEnd(null);
        }
    }

    public static String processUrl(String url) {
        return url;
    }

    public static void openWebPage(String url, Bundle bundle) {
        // A null bundle is replaced; otherwise the caller's own bundle receives the url.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // A closeAfterPay value of '1' opens the payment screen with the raw URL. Other values go
        // through processUrl, which returns the URL unchanged.
        if ("1".equals(bundle.getString("closeAfterPay"))) {
            bundle.putString("url", url);
            WebUrlRouter.openWebPage(PayWebViewActivity.class, bundle);
        } else {
            bundle.putString("url", processUrl(url));
            WebUrlRouter.openWebPage(WebViewActivity.class, bundle);
        }
    }
}
