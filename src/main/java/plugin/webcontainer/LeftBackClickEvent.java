/*
 * Fires the AIJsLeftBackClick event into the page through the shared JsBridgeManager.
 */
package plugin.webcontainer;

import android.webkit.WebView;

/**
 * 软返回键点击事件
 */
public class LeftBackClickEvent {

    public static void fire(WebView webView) {
        JsBridgeManager.getInstance().dispatchEvent(webView, "AIJsLeftBackClick");
    }
}
