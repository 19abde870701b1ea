/*
 * Plays the host's part for the tests: start and stop run the plug-in's activator as its framework
 * would, open offers a link through Tools.openUri and builds the screen the plug-in started, and
 * the rest finds views and the recording WebView shadow. Screens are found through Robolectric's
 * record of started intents, so next and open need the link to have started a screen.
 */
package com.plugin.webcontainer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sydator.tech.service.AccountInfoService;
import com.sydator.tech.utils.Tools;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Does the host's part under Robolectric: starts the plug-in as its framework would and runs the screens it starts. */
public class Host {

    public static MyActivator start() {
        Application app = RuntimeEnvironment.getApplication();
        MyActivator activator = new MyActivator();
        activator.onStart(new BundleContext(app, new Bundle(app.getPackageName())));
        return activator;
    }

    public static void stop(MyActivator activator) {
        activator.onStop(null);
        // Signing in with nulls signs the account out, so a session set by one test does not reach
        // the next.
        AccountInfoService.signIn(null, null, null, null);
    }

    /** The Intent of the screen that the plug-in started last, or null. */
    public static Intent started() {
        // Robolectric removes the intent it returns, so each intent is returned once and null
        // comes when none are left.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen that the plug-in started last, not yet created. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> next() throws ClassNotFoundException {
        // With nothing started, intent is null and this throws. The intent is passed to the
        // activity so that its extras reach the screen.
        Intent intent = started();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Offers the link to the host's bus and runs the screen that the plug-in started. */
    public static <T extends Activity> ActivityController<T> open(String url) throws ClassNotFoundException {
        Tools.openUri(url);
        // setup() runs create, start and resume and makes the screen visible.
        return Host.<T>next().setup();
    }

    public static RecordingWebView web(Activity screen) {
        // The cast works only while RecordingWebView is the shadow in use for WebView.
        return Shadow.extract(screen.findViewById(R.id.web_view));
    }

    /** The first TextView under root with that text, else null; with a null text, the first TextView. */
    public static TextView withText(View root, String text) {
        // Depth-first with the root checked before its children, so the first match in layout
        // order wins.
        if (root instanceof TextView && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String title(Activity screen) {
        // The first TextView inside the title view holds the title.
        return withText(screen.findViewById(R.id.title), null).getText().toString();
    }

    /** Keeps every url a WebView is told to load, not just the last. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        public final List<String> loaded = new ArrayList<>();

        @Override
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            // Recorded before super, so the shadow's own last-url and header state still update.
            loaded.add(url);
            super.loadUrl(url, headers);
        }
    }
}
