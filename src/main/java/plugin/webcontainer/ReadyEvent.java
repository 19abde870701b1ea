/*
 * Fires the AIJsBridgeReady event into the page through the shared JsBridgeManager.
 */
package plugin.webcontainer;

import android.webkit.WebView;

public class ReadyEvent {

    public static void fire(WebView webView) {
        JsBridgeManager.getInstance().dispatchEvent(webView, "AIJsBridgeReady");
    }
}
