/*
 * Checks PayWebViewActivity, the screen the host's bus opens for a link with closeAfterPay: it is
 * transparent, with a spinner that turns only while the screen is started, and it finishes on the
 * first resume after it has handed a pay-app url to the system. openPay dispatches such a link and
 * sets up the started screen, and spins compares the spinner's rotation across the looper clock.
 */
package com.plugin.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydator.tech.service.UiBusService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PayWebViewActivityTest {
    private final MyActivator activator = Host.start();

    @After
    public void stop() {
        Host.stop(activator);
    }

    private ActivityController<PayWebViewActivity> openPay() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("closeAfterPay", "1");
        UiBusService.dispatch(Uri.parse("https://pay.example/p"), extras);
        return Host.<PayWebViewActivity>next().setup();
    }

    private static boolean spins(View spinner) {
        // Two 450 ms steps of the main looper clock; a rotation that differs between them means
        // the spinner is turning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        float before = spinner.getRotation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        return spinner.getRotation() != before;
    }

    @Test
    public void isSeeThroughWithASpinnerThatStopsAndStartsWithTheScreen() throws Exception {
        ShadowChoreographer.setPaused(true);
        ActivityController<PayWebViewActivity> controller = openPay();
        ViewGroup root = controller.get().findViewById(R.id.root);
        // Colour 0 is fully transparent, and every child has alpha 0 and takes no clicks, so the
        // screen shows nothing of its own.
        assertEquals(0, ((ColorDrawable) root.getBackground()).getColor());
        for (int i = 0; i < root.getChildCount(); i++) {
            assertEquals(0f, root.getChildAt(i).getAlpha(), 0f);
            assertFalse(root.getChildAt(i).isClickable());
        }
        View spinner = controller.get().findViewById(R.id.image);
        assertTrue(spins(spinner));
        controller.pause().stop();
        assertFalse(spins(spinner));
        controller.restart().start();
        assertTrue(spins(spinner));
    }

    @Test
    public void aPaySchemeStartsThePayAppAndTheNextResumeFinishes() throws Exception {
        ActivityController<PayWebViewActivity> controller = openPay();
        WebView webView = controller.get().findViewById(R.id.web_view);
        WebViewClient client = Host.web(controller.get()).getWebViewClient();

        // A tel: link is handed out too, but only a pay scheme arms finishing, so the resume after
        // it keeps the screen.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        // Takes the tel: intent off the queue so the next Host.started() returns the pay intent.
        Host.started();
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());

        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        Intent intent = Host.started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", intent.getDataString());
        assertFalse(controller.get().isFinishing());
        // The next pause and resume, as when the user comes back, now finishes the screen.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }
}
