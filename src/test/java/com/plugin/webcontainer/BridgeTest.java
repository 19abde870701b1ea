package com.plugin.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private final MyActivator activator = Host.start();
    private WebViewActivity screen;
    private WebView webView;
    private Host.RecordingWebView web;
    private WebViewClient client;

    @Before
    public void open() throws Exception {
        // Set before the screen opens so that setsUpTheWebView can prove the screen clears the
        // cookies it finds.
        CookieManager.getInstance().setCookie("https://x.example", "old=1");
        screen = Host.<WebViewActivity>open("https://x.example/").get();
        webView = screen.findViewById(R.id.web_view);
        // The shadow keeps every loaded url in its loaded list, which the tests read for the
        // injected scripts.
        web = Host.web(screen);
        client = web.getWebViewClient();
    }

    @After
    public void stop() {
        Host.stop(activator);
    }

    private void call(String method, String json) {
        assertTrue(client.shouldOverrideUrlLoading(webView, "jsbridge://activity/" + method + (json == null ? "" : "?p=" + Uri.encode(json))));
    }

    @Test
    public void setsUpTheWebView() {
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertFalse(settings.supportZoom());
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        assertTrue(settings.getUserAgentString().endsWith(" HostApp/1.0"));
        assertTrue(web.wasClearCacheCalled());
        // The cookie set in open() is gone, so the screen clears cookies as it sets up.
        assertNull(CookieManager.getInstance().getCookie("https://x.example"));
        assertNotNull(web.getWebChromeClient());
        assertNotNull(web.getDownloadListener());
    }

    @Test
    public void pageLinksGoToTheBridgeTheBusOrTheSystem() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "hostapp://open_http?url=" + Uri.encode("https://y.example/")));
        // Host.started() takes the intent it returns off the queue, so the null below shows that
        // the two plain web urls started nothing.
        Intent intent = Host.started();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://y.example/", intent.getStringExtra("url"));

        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        intent = Host.started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());

        // false means the WebView loads these itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://y.example/"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "about:blank"));
        assertNull(Host.started());

        call("close", null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFinishedPageGetsTheCoreScriptAndTheReadyEvent() {
        View progress = screen.findViewById(R.id.progress);
        client.onPageStarted(webView, "https://x.example/", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView, "https://x.example/");
        assertEquals(View.GONE, progress.getVisibility());

        // The core script is the second-to-last load, because the ready event is dispatched right
        // after it.
        String script = web.loaded.get(web.loaded.size() - 2);
        assertTrue(script.startsWith("javascript:function onCoreBridgeJS(){window.mapp"));
        // The script goes in as a single javascript: url, so it must stay on one line, where a //
        // would comment out everything after it.
        assertFalse(script.contains("\n") || script.contains("//"));
        for (String method : new String[]{"close", "leftBack", "rightBtn"}) {
            assertTrue(script.contains("mapp.build(\"AIJsApi.activity." + method + "\""));
        }
        assertEquals("javascript:mapp.disPatchEvent('AIJsBridgeReady');", web.getLastLoadedUrl());

        final boolean[] cancelled = {false};
        // Only cancel() is overridden, so the flag shows the client turns the page down on an SSL
        // error instead of carrying on.
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void downloadsOpenInTheBrowserOrSaySoWhenNoneCan() {
        DownloadListener listener = web.getDownloadListener();
        // An empty url starts nothing; a real one goes to ACTION_VIEW in a new task.
        listener.onDownloadStart("", "", "", "", 0);
        assertNull(Host.started());
        listener.onDownloadStart("https://x.example/f.apk", "", "", "", 0);
        Intent intent = Host.started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://x.example/f.apk", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // From here Robolectric throws ActivityNotFoundException for intents that no activity
        // resolves, as on a device without a browser; the listener must catch it and show the
        // toast text asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        listener.onDownloadStart("https://x.example/f.apk", "", "", "", 0);
        assertEquals("无法打开系统浏览器", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens a JS alert or confirm through the WebChromeClient, finds the dialog it shows, answers
     * it and returns the JsResult. click is the text of the button to press; null cancels the
     * dialog as a back press would. The second button text is expected only on a confirm. Idling
     * the main looper lets the dismissal run before isShowing is checked.
     */
    private JsResult jsDialog(boolean confirm, String click) {
        // The receiver does nothing; the outcome is read from the JsResult and its shadow.
        JsResult result = new JsResult(r -> { });
        WebChromeClient chrome = web.getWebChromeClient();
        assertTrue(confirm ? chrome.onJsConfirm(webView, "", "Sure?", result) : chrome.onJsAlert(webView, "", "Sure?", result));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        assertNotNull(Host.withText(content, "Sure?"));
        assertEquals(confirm, Host.withText(content, "取消") != null);
        if (click == null) {
            dialog.cancel();
        } else {
            Host.withText(content, click).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return result;
    }

    @Test
    public void jsDialogsConfirmOrCancel() {
        // Alert and confirm are both confirmed by the first button; the confirm's other button and
        // a plain cancel both cancel the result.
        assertTrue(jsDialog(false, "确定").getResult());
        assertTrue(jsDialog(true, "确定").getResult());
        assertTrue(shadowOf(jsDialog(true, "取消")).wasCancelled());
        assertTrue(shadowOf(jsDialog(true, null)).wasCancelled());
    }

    @Test
    public void leftBackHandsBackAndCloseToThePageAndBack() {
        // enable "1" hands back presses and the close icon to the page as AIJsLeftBackClick;
        // enable "0" makes back finish the screen again.
        call("leftBack", "{\"enable\":\"1\"}");
        screen.onBackPressed();
        assertEquals("javascript:mapp.disPatchEvent('AIJsLeftBackClick');", web.getLastLoadedUrl());
        web.loaded.clear();
        // The close icon's view id is the drawable id R.drawable.icon_close.
        screen.findViewById(R.drawable.icon_close).performClick();
        assertEquals("javascript:mapp.disPatchEvent('AIJsLeftBackClick');", web.getLastLoadedUrl());
        assertFalse(screen.isFinishing());

        call("leftBack", "{\"enable\":\"0\"}");
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rightBtnShowsATextButtonThatFiresToThePage() {
        View title = screen.findViewById(R.id.title);
        call("rightBtn", "{\"text\":\"分享\"}");
        Host.withText(title, "分享").performClick();
        assertEquals("javascript:mapp.disPatchEvent('AIJsRightBtnClick');", web.getLastLoadedUrl());
        // An empty text takes the button out of the title bar again.
        call("rightBtn", "{\"text\":\"\"}");
        assertNull(Host.withText(title, "分享"));

        int loads = web.loaded.size();
        // A bridge url whose host and method match no handler (p=%7B%7D is an empty JSON object)
        // is still consumed, but loads nothing and leaves the screen open.
        assertTrue(client.shouldOverrideUrlLoading(webView, "jsbridge://nowhere/nothing?p=%7B%7D"));
        assertEquals(loads, web.loaded.size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theCoreScriptCallsTheBridgeInARealJsEngine() {
        client.onPageFinished(webView, "https://x.example/");
        String script = web.loaded.get(web.loaded.size() - 2).substring("javascript:".length());
        Context js = Context.enter();
        try {
            Scriptable page = js.initStandardObjects();
            // Rhino has no browser, so this builds only what the core script touches: window as
            // the global object, createElement returning an object with a style, appendChild
            // recording each frame, createEvent and dispatchEvent recording event names, and a
            // setTimeout that runs its function at once.
            js.evaluateString(page, "var window = this, frames = [], events = [];"
                    + "var document = {createElement: function () { return {style: {}}; },"
                    + " documentElement: {appendChild: function (f) { frames.push(f); }, removeChild: function () {}},"
                    + " createEvent: function () { return {initCustomEvent: function (name) { this.name = name; }}; },"
                    + " dispatchEvent: function (e) { events.push(e.name); }};"
                    + "function setTimeout(f) { f(); }", "page", 1, null);
            js.evaluateString(page, script, "injected", 1, null);
            // Runs the ready-event url the client loaded last, which must dispatch AIJsBridgeReady
            // through the fake document.
            js.evaluateString(page, web.getLastLoadedUrl().substring("javascript:".length()), "ready", 1, null);
            assertEquals("AIJsBridgeReady", js.evaluateString(page, "events[0]", "read", 1, null));

            // The bridge call makes the script append an iframe whose src is the jsbridge url;
            // passing that src to the client is what the WebView does when the frame navigates,
            // and the button that appears proves the round trip.
            js.evaluateString(page, "AIJsApi.activity.rightBtn({text: '分享'})", "call", 1, null);
            client.shouldOverrideUrlLoading(webView, (String) js.evaluateString(page, "frames[0].src", "read", 1, null));
        } finally {
            // exit pairs with the enter above on this thread, even when an evaluation throws.
            Context.exit();
        }
        assertNotNull(Host.withText(screen.findViewById(R.id.title), "分享"));
    }
}
