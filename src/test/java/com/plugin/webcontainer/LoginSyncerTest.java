/*
 * Checks how a signed-in session reaches pages: trusted pages open through the exchange url on the
 * api host, and an open screen is sent a sync script when the session changes. assertExchange
 * checks that the account and session travel only encrypted in data, with the stamp and an
 * optional redirect in the clear. Tests sign in through AccountInfoService, and Host.stop signs
 * out after each.
 */
package com.plugin.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dradelia.tech.http.DataRequest;
import com.sydator.tech.service.AccountInfoService;
import com.sydator.tech.utils.Encrypt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import plugin.webcontainer.LoginCookieHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginSyncerTest {
    private static final String KEY = "0123456789abcdef";
    private final MyActivator activator = Host.start();

    @After
    public void stop() {
        Host.stop(activator);
    }

    private static void assertExchange(String url, String session, String redirect) {
        Uri uri = Uri.parse(url);
        // Everything before the query must be the exchange page on the api host.
        assertEquals(DataRequest.apiHostWithScheme + "/exchangeLoginCookie.html", url.substring(0, url.indexOf('?')));
        assertNull(uri.getQueryParameter("accountId"));
        assertNull(uri.getQueryParameter("sessionId"));
        assertEquals("stamp", uri.getQueryParameter("stamp"));
        // data is encryptHex under KEY of the account and session as a query string, for example
        // accountId=42&sessionId=s1.
        assertEquals(Encrypt.encryptHex(KEY, "accountId=42&sessionId=" + session), uri.getQueryParameter("data"));
        assertEquals(redirect, uri.getQueryParameter("redirectUrl"));
    }

    @Test
    public void trustedPagesOpenThroughTheExchangeWhenSignedIn() throws Exception {
        String page = "https://m.hostapp.example/p?title=Hi";
        assertEquals(page, Host.web(Host.open(page).get()).loaded.get(0));

        AccountInfoService.signIn("42", "s1", "stamp", KEY);
        assertExchange(Host.web(Host.open(page).get()).loaded.get(0), "s1", page);
        // An empty redirect gives an exchange url with no redirectUrl.
        assertExchange(new LoginCookieHelper.LoginSyncer().buildLoginUrl(""), "s1", null);
        // A host that only ends in the same letters as a trusted one is not trusted, so it loads
        // without the exchange.
        assertEquals("https://evilhostapp.example/", Host.web(Host.open("https://evilhostapp.example/").get()).loaded.get(0));
        assertTrue(WebUrlRouter.isTrustedUrl("https://m.hostapp.example/p"));
    }

    private static List<String> syncs(Activity screen) {
        List<String> exchanges = new ArrayList<>();
        for (String url : Host.web(screen).loaded) {
            if (url.startsWith("javascript:var f=document.createElement('iframe');")) {
                assertTrue(url.endsWith("mapp.disPatchEvent('AIJsLogin');};"));
                // 7 is the length of "f.src='", so start is the url's first character and the url
                // runs to the next "';".
                int start = url.indexOf("f.src='") + 7;
                exchanges.add(url.substring(start, url.indexOf("';", start)));
            }
        }
        return exchanges;
    }

    private static void loginFinished() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.sydator.tech.LOGIN_FINISH"));
        // Idling the main looper delivers the broadcast to the screen's receiver before the loads
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewSessionReachesThePageOnStartAndOnLoginFinish() throws Exception {
        AccountInfoService.signIn("42", "s1", "stamp", KEY);
        ActivityController<Activity> controller = Host.open("https://x.example/");
        // Stopping and starting again with the same session must not sync a second time.
        controller.stop().restart().start();
        assertEquals(1, syncs(controller.get()).size());
        assertExchange(syncs(controller.get()).get(0), "s1", null);

        // A login finish with the unchanged session s1 adds nothing, the new session s2 adds one
        // sync and signing out adds none, leaving two.
        loginFinished();
        AccountInfoService.signIn("42", "s2", "stamp", KEY);
        loginFinished();
        AccountInfoService.signIn(null, null, null, null);
        loginFinished();
        assertEquals(2, syncs(controller.get()).size());
        assertExchange(syncs(controller.get()).get(1), "s2", null);
    }
}
