/*
 * Checks what MyActivator's start and stop change in the shared services: start fills
 * WebContainerConfig, registers the three bridge handlers with JsBridgeManager, hooks WebView
 * set-up into WebViewService and lets Tools.openUri and UiBusService.dispatch open screens, and
 * stop makes openUri refuse again.
 */
package com.plugin.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.sydator.tech.service.UiBusService;
import com.sydator.tech.service.WebViewService;
import com.sydator.tech.utils.Tools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import plugin.webcontainer.CloseActivityHandler;
import plugin.webcontainer.JsBridgeManager;
import plugin.webcontainer.LeftBackHandler;
import plugin.webcontainer.RightBtnHandler;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private final MyActivator activator = Host.start();

    @After
    public void stop() {
        Host.stop(activator);
    }

    @Test
    public void startJoinsThePartsAndStopLetsLinksGo() {
        Application app = RuntimeEnvironment.getApplication();
        WebContainerConfig config = WebContainerConfig.getInstance();
        assertSame(app, config.getContext());
        assertSame(app, config.getInflater().getContext());
        assertEquals(app.getPackageName(), config.getPackageName());
        // false here means start already registered a handler of each kind.
        assertFalse(JsBridgeManager.getInstance().register(new LeftBackHandler()));
        assertFalse(JsBridgeManager.getInstance().register(new RightBtnHandler()));
        assertFalse(JsBridgeManager.getInstance().register(new CloseActivityHandler()));
        WebView webView = new WebView(app);
        // Initializing any WebView through the service applies the plug-in's settings, shown by
        // JavaScript being on.
        WebViewService.initialize(webView, null);
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        assertTrue(Tools.openUri("https://m.hostapp.example/a"));
        Intent intent = Host.started();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://m.hostapp.example/a", intent.getStringExtra("url"));

        activator.onStop(null);
        assertFalse(Tools.openUri("https://m.hostapp.example/a"));
        assertNull(Host.started());
    }

    @Test
    public void routesHttpLinksAndRefusesOthers() {
        // The target url travels encoded in the url parameter and arrives decoded as the url
        // extra.
        assertTrue(Tools.openUri("hostapp://open_http?url=" + Uri.encode("http://x.example/in?a=1")));
        assertEquals("http://x.example/in?a=1", Host.started().getStringExtra("url"));

        // ftp and an unknown scheme are refused and start nothing.
        assertFalse(Tools.openUri("ftp://x.example/f"));
        assertFalse(Tools.openUri("myapp://home"));
        assertNull(Host.started());

        Bundle extras = new Bundle();
        extras.putString("Referer", "https://m.hostapp.example/");
        extras.putString("closeAfterPay", "1");
        // With closeAfterPay the link opens PayWebViewActivity, and the Referer extra is passed on
        // with the url.
        assertTrue(UiBusService.dispatch(Uri.parse("https://pay.example/p"), extras));
        Intent intent = Host.started();
        assertEquals(PayWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://pay.example/p", intent.getStringExtra("url"));
        assertEquals("https://m.hostapp.example/", intent.getStringExtra("Referer"));
    }
}
