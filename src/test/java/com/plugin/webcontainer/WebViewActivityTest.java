/*
 * Checks WebViewActivity's own screen work: the url and title it loads, the Referer header, title
 * fallbacks, back and close, and how pause, resume, a new intent and destroy reach the page.
 * Screens come from Host.open or from next() after a direct start, and Host.web gives the
 * recording shadow whose loads are checked.
 */
package com.plugin.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final MyActivator activator = Host.start();

    @After
    public void stop() {
        Host.stop(activator);
    }

    @Test
    public void loadsTheUrlUnderTheTitleBar() throws Exception {
        WebViewActivity screen = Host.<WebViewActivity>open("https://m.hostapp.example/a?title=Hello").get();
        // The page loads first, then resume tells the page javascript:gameResume().
        assertEquals(Arrays.asList("https://m.hostapp.example/a?title=Hello", "javascript:gameResume()"), Host.web(screen).loaded);
        // The title query parameter becomes the title.
        assertEquals("Hello", Host.title(screen));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screen.findViewById(R.id.web_view).getLayoutParams();
        // The WebView lies below the progress bar, and the progress bar starts at the title bar's
        // bottom, so nothing overlaps.
        assertEquals(R.id.progress, params.getRule(RelativeLayout.BELOW));
        assertEquals(screen.findViewById(R.id.title).getBottom(), screen.findViewById(R.id.progress).getTop());
    }

    @Test
    public void loadsWithTheReferer() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("Referer", "https://m.hostapp.example/");
        WebViewActivity.openWebPage("https://x.example/", extras);
        // Only create runs, so no resume adds gameResume after the page load being checked.
        WebViewActivity screen = Host.<WebViewActivity>next().create().get();
        assertEquals("https://x.example/", Host.web(screen).getLastLoadedUrl());
        // The Referer extra goes out as the only extra header.
        assertEquals(Collections.singletonMap("Referer", "https://m.hostapp.example/"), Host.web(screen).getLastAdditionalHttpHeaders());
    }

    @Test
    public void titleFallsBackToShortPageTitleThenAppName() throws Exception {
        WebViewActivity screen = Host.<WebViewActivity>open("https://x.example/").get();
        WebChromeClient chrome = Host.web(screen).getWebChromeClient();
        WebView webView = screen.findViewById(R.id.web_view);
        chrome.onReceivedTitle(webView, "Short");
        assertEquals("Short", Host.title(screen));
        // A long page title gives way to the app name: "Short" at 5 characters is kept, this one
        // at 20 is not.
        chrome.onReceivedTitle(webView, "A title far too long");
        assertEquals("Web Container", Host.title(screen));
    }

    @Test
    public void backGoesBackInHistoryElseFinishesAndCloseFinishes() throws Exception {
        WebViewActivity screen = Host.<WebViewActivity>open("https://x.example/").get();
        // setCanGoBack fakes history in the shadow; back then calls goBack once and keeps the
        // screen.
        Host.web(screen).setCanGoBack(true);
        screen.onBackPressed();
        assertEquals(1, Host.web(screen).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        Host.web(screen).setCanGoBack(false);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        // A fresh screen, since the first one is finishing.
        screen = Host.<WebViewActivity>open("https://x.example/").get();
        screen.findViewById(R.drawable.icon_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pauseResumeNewIntentAndDestroyReachThePage() throws Exception {
        ActivityController<WebViewActivity> controller = Host.open("https://x.example/");
        Host.RecordingWebView web = Host.web(controller.get());
        controller.pause();
        assertEquals("javascript:gamePause()", web.getLastLoadedUrl());
        controller.resume();
        assertEquals("javascript:gameResume()", web.getLastLoadedUrl());
        // A new intent with a url extra loads that url in the same WebView.
        controller.newIntent(new Intent().putExtra("url", "https://x.example/next"));
        assertEquals("https://x.example/next", web.getLastLoadedUrl());
        controller.pause().stop().destroy();
        assertTrue(web.wasDestroyCalled());
    }

    @Test
    public void withoutExtrasItJustFinishes() {
        // Without extras there is no url, and the screen finishes during create.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class).create().get().isFinishing());
    }
}
