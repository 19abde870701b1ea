/*
 * Asserts nothing: when Tools.openUri accepts the url, it builds the started screen and prints its
 * class, title and the urls its WebView loaded, and otherwise it prints the refusal. The default
 * url is a trusted page with a title parameter, and no account is signed in here.
 */
package com.plugin.webcontainer;

import android.app.Activity;

import com.sydator.tech.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: does the host's part under Robolectric. Starts the plug-in, offers -Durl to the
 * host's bus as the host does with a link, runs the screen that the plug-in started and stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        String url = System.getProperty("url", "https://m.hostapp.example/?title=Hello");
        MyActivator activator = Host.start();
        if (Tools.openUri(url)) {
            Activity screen = Host.next().setup().get();
            System.out.println("Screen:  " + screen.getClass().getSimpleName());
            System.out.println("Title:   " + Host.title(screen));
            System.out.println("Loaded:  " + Host.web(screen).loaded);
        } else {
            System.out.println("Nothing was opened: the plug-in refused " + url);
        }
        activator.onStop(null);
    }
}
