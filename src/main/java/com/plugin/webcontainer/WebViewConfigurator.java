/*
 * Configures each WebView passed in. It wipes cache, history, form data and cookies, sets
 * scripting, storage and file-access rules, and installs a page client, a chrome client and a
 * download listener. The page client routes links to the JS bridge, to the app's own scheme or to
 * outside apps, and marks pay links in the payment screen. After each load it injects the bridge
 * core and fires the ready event. The chrome client shows JS confirm and alert prompts as native
 * dialogs and forwards titles and progress to the callbacks.
 */
package com.plugin.webcontainer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradelia.tech.widget.CustomDialog;
import com.dradelia.tech.widget.CustomToast;
import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.service.AppInfoService;
import com.sydator.tech.service.CustomLogService;
import com.sydator.tech.service.WebViewService;
import com.sydator.tech.utils.Tools;
import com.sydator.tech.utils.ViewUtils;
import com.netease.lede.bytecode.monitor.Monitor;

import java.lang.reflect.Method;

import plugin.webcontainer.JsBridgeManager;
import plugin.webcontainer.ReadyEvent;

public class WebViewConfigurator extends WebViewService {

    @Override
    protected void initializeImpl(@Nullable WebView webView, @Nullable WebViewCallBacks callBacks) {
        // A null view is ignored. callBacks may be null, and every client checks it before use.
        if (webView != null) {
            // Runs first, so the load mode, cookies and history start empty before the settings
            // below are applied.
            configureCache(webView);

            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSavePassword(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            // The app's own agent text is appended to the default user agent, separated by a
            // space.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + AppInfoService.getUserAgent());

            // 清除缓存
            webView.clearCache(false);
            // Both clients are installed through Monitor rather than set directly, and they share
            // the same callbacks object.
            Monitor.setWebViewClient(webView, new PageClient(callBacks));
            webView.setDownloadListener(new DownloadStarter());
            Monitor.setWebChromeClient(webView, new JsChromeClient(callBacks));

            // 禁止 file:// 页面访问其他文件, 旧版本通过反射设置
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // The public setters exist only from Jelly Bean on, so older versions reach the
                // same methods by reflection; any failure there is logged.
                try {
                    final Class<?> clz = webSettings.getClass();
                    @SuppressWarnings("all")
                    final Method setFileAccessMethod = clz.getDeclaredMethod("setAllowFileAccessFromFileURLs", boolean.class);
                    setFileAccessMethod.invoke(webSettings, false);
                    @SuppressWarnings("all")
                    final Method setUniversalAccessMethod = clz.getDeclaredMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                    setUniversalAccessMethod.invoke(webSettings, false);
                } catch (final Exception e) {
                    CustomLogService.exception(e);
                }
            } else {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }

            final Activity activity = ViewUtils.getActivity(webView);
            // Hardware acceleration is turned on for the host window when the view belongs to an
            // activity.
            if (null != activity && null != activity.getWindow()) {
                activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }
    }

    @Override
    protected void recycleImpl(@Nullable WebView webView) {
        if (webView != null) {
            // Child views are removed first, then the view is destroyed; a null view is skipped.
            webView.removeAllViews();
            webView.destroy();
        }
    }

    private void configureCache(@NonNull WebView webView) {
        // Pages are always fetched from the network rather than the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 清空历史
        webView.clearHistory();
        // 清空从中填入的表单
        webView.clearFormData();
        // 清空缓存
        webView.clearCache(true);

        // Cookies are wiped for every configured view, so a login cookie has to be written again
        // afterwards.
        CookieSyncManager syncManager = CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        syncManager.sync();
    }

    private static class DownloadStarter implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Empty download URLs are dropped; all others open in an outside app through a VIEW
            // intent.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The intent is started from the application context, which needs NEW_TASK; if no app
            // can handle it, a toast is shown instead.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                TechToolsSetting.getApplication().startActivity(intent);
            } catch (Exception e) {
                CustomToast.show("无法打开系统浏览器");
            }
        }
    }

    private static class PageClient extends WebViewClient {

        /**
         * URL prefixes that count as a payment hand-off when they are opened from the payment
         * screen.
         */
        private static final String[] paySchemes = {"weixin://wap/pay"};

        private final WebViewCallBacks callbacks;

        private PageClient(WebViewCallBacks callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = false;
            // Returning true stops the WebView from loading the URL itself. The JS bridge is tried
            // first. about: and http(s) URLs then load normally. The app's own scheme goes to
            // Tools.openUri, and any other scheme, such as mailto:, goes to an outside app.
            if (view != null && !Tools.isEmpty(url)) {
                if (JsBridgeManager.getInstance().dispatch(view, url)) {
                    handled = true;
                } else {
                    String urlLowercase = url.toLowerCase();
                    if (!urlLowercase.startsWith("about") && !urlLowercase.startsWith("http")) {
                        if (urlLowercase.startsWith(AppInfoService.getScheme())) {
                            Tools.openUri(url);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(url);
                            intent.setData(uri);
                            Activity activity = ViewUtils.getActivity(view);

                            // Marking happens before the outside app starts, so the payment
                            // screen's next onResume closes it.
                            if (activity instanceof PayWebViewActivity) {
                                for (String prefix : paySchemes) {
                                    if (url.startsWith(prefix)) {

                                        ((PayWebViewActivity) activity).markPaymentDone();
                                        break;
                                    }
                                }
                            }

                            try {
                                // With no activity, the application context is used and needs
                                // NEW_TASK. A failed launch is only printed, and the URL still
                                // counts as handled.
                                if (activity != null) {
                                    activity.startActivity(intent);
                                } else {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    TechToolsSetting.getApplication().startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        handled = true;
                    }
                }
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (callbacks != null) {
                // Zero resets the progress bar at the start of each load.
                callbacks.onProgressChanged(view, 0);
            }
            CustomLogService.info(WebViewActivity.class.getSimpleName(), "onPageStarted = " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (callbacks != null) {
                // Sending 100 hides the bar even if the chrome client never reported 100. The
                // title is read from the view only on KitKat and newer.
                callbacks.onProgressChanged(view, 100);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    callbacks.onReceivedTitle(view, view.getTitle());
                }
            }

            CustomLogService.info(WebViewActivity.class.getSimpleName(), "onPageFinished = " + url);
            // Scripts added to a page are lost when it navigates, so the bridge core is injected
            // after every finished load, before the ready event fires.
            JsBridgeManager.getInstance().injectCore(WebContainerConfig.getInstance().getContext(), view);
            ReadyEvent.fire(view);

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load.
            handler.cancel();
        }
    }

    /**
     * Cancels the JS result when the dialog is dismissed without a button, so the page's confirm
     * or alert call is not left waiting.
     */
    private static class JsCancelListener implements DialogInterface.OnCancelListener {

        private final JsResult cancelResult;

        public JsCancelListener(JsResult cancelResult) {
            this.cancelResult = cancelResult;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            cancelResult.cancel();
        }
    }

    private static class JsDialogClickListener implements CustomDialog.OnClickListener {

        private final JsResult confirmResult;

        public JsDialogClickListener(JsResult confirmResult) {
            this.confirmResult = confirmResult;
        }

        @Override
        public void onClick(CustomDialog dialog, View v) {
            // The left button cancels, which makes confirm() return false in the page; any other
            // button confirms. Alert dialogs have only the right button, so they always confirm.
            if (v == dialog.getLeftBtnView()) {
                confirmResult.cancel();
            } else {
                confirmResult.confirm();
            }
            Monitor.dismissDialog(dialog);
        }
    }

    private static class JsChromeClient extends WebChromeClient {
        private final WebViewCallBacks callbacks;

        private JsChromeClient(WebViewCallBacks callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Activity activity = ViewUtils.getActivity(view);
            // Without an activity there is nowhere to show a dialog, so returning false leaves the
            // prompt to the WebView.
            if (activity == null) {
                return false;
            }
            CustomDialog dialog = new CustomDialog(activity);
            JsDialogClickListener clickListener = new JsDialogClickListener(result);
            JsCancelListener cancelListener = new JsCancelListener(result);

            dialog.setContentText(message);
            dialog.setLeftBtnText("取消");
            dialog.setRightBtnText("确定");
            dialog.setLeftBtnListener(clickListener);
            dialog.setRightBtnListener(clickListener);
            dialog.setOnCancelListener(cancelListener);
            Monitor.showDialog(dialog);

            // Returning true means this code now owns the result and must confirm or cancel it
            // through the listeners.
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Activity activity = ViewUtils.getActivity(view);
            if (activity == null) {
                return false;
            }
            CustomDialog dialog = new CustomDialog(activity);
            JsDialogClickListener clickListener = new JsDialogClickListener(result);
            JsCancelListener cancelListener = new JsCancelListener(result);

            dialog.setContentText(message);
            // Only one button, because an alert only needs acknowledgement.
            dialog.setRightBtnText("确定");
            dialog.setRightBtnListener(clickListener);
            dialog.setOnCancelListener(cancelListener);
            Monitor.showDialog(dialog);

            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (callbacks != null) {
                // Titles and progress are forwarded as they are; PageClient also reports 0 and 100
                // around each load.
                callbacks.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (callbacks != null) {
                callbacks.onProgressChanged(view, newProgress);
            }
        }
    }
}
