// Stand-in for the host app's SDK (can't be had): the WebView set-up that a plug-in provides.
package com.sydator.tech.service;

import android.support.annotation.Nullable;
import android.webkit.WebView;

public abstract class WebViewService {
    private static WebViewService implementation;

    /** The newest one created is the one that the statics hand to. */
    protected WebViewService() {
        implementation = this;
    }

    public static void initialize(WebView webView, WebViewCallBacks callBacks) {
        if (implementation != null) {
            implementation.initializeImpl(webView, callBacks);
        }
    }

    public static void recycle(WebView webView) {
        if (implementation != null) {
            implementation.recycleImpl(webView);
        }
    }

    protected abstract void initializeImpl(@Nullable WebView webView, @Nullable WebViewCallBacks callBacks);

    protected abstract void recycleImpl(@Nullable WebView webView);

    public interface WebViewCallBacks {
        void onReceivedTitle(WebView view, String title);

        void onProgressChanged(WebView view, int newProgress);
    }
}
