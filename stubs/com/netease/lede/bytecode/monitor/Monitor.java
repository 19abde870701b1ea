// Stand-in for an analytics SDK (not rebuilt): it does what it is handed and records nothing.
package com.netease.lede.bytecode.monitor;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Monitor {

    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }

    /** True would mean that the SDK took the click; here the click always goes on. */
    public static boolean onViewClick(View view) {
        return false;
    }

    public static void onViewClickEnd(Object object) {
    }
}
