// Stand-in for the host app's SDK (can't be had): facts about the host app.
package com.sydator.tech.service;

public class AppInfoService {

    /** What the host adds to a WebView's user agent. */
    public static String getUserAgent() {
        return "HostApp/1.0";
    }

    /** The host app's own uri scheme. */
    public static String getScheme() {
        return "hostapp";
    }
}
