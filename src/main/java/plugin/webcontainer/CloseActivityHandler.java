/*
 * Bridge handler for the JS call AIJsApi.activity.close, which finishes the Activity hosting the
 * calling WebView.
 */
package plugin.webcontainer;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.sydator.tech.utils.ViewUtils;

/**
 * JsBridge handler to handle the webview(&activity) close calling.
 */
public class CloseActivityHandler implements JsBridge {

    @Override
    public String getObjectName() {
        return "AIJsApi";
    }

    @Override
    public String getModuleName() {
        return "activity";
    }

    @Override
    public String getMethodName() {
        return "close";
    }

    @Override
    public int handle(@NonNull WebView webView, @Nullable String params) {
        Activity activity = ViewUtils.getActivity(webView);
        // When no Activity is found the call does nothing; 0 is returned either way and dispatch
        // ignores it.
        if (activity != null) {
            activity.finish();
        }
        return 0;
    }
}
