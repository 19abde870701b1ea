/*
 * Fires AIJsRightBtnClick into the page; RightBtnHandler's button listener calls it.
 */
package plugin.webcontainer;

import android.webkit.WebView;

/**
 * 右按钮点击事件
 */
public class RightBtnClickEvent {

    public static void fire(WebView webView) {
        JsBridgeManager.getInstance().dispatchEvent(webView, "AIJsRightBtnClick");
    }

}
