/*
 * Lets the page decide what the host's left back button does. The AIJsApi.activity.leftBack call
 * stores one of two LeftBackAction objects on the hosting WebViewActivity. The event action hands
 * the press to the page as an AIJsLeftBackClick event. The finish action closes the Activity or
 * steps back in WebView history.
 */
package plugin.webcontainer;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.sydator.tech.json.JsonAgent;
import com.sydator.tech.utils.ViewUtils;
import com.plugin.webcontainer.WebViewActivity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * JsBridge handler to handle the webview(&activity) leftBack calling.
 */
public class LeftBackHandler implements JsBridge {

    @Override
    public String getObjectName() { return "AIJsApi"; }

    @Override
    public String getModuleName() {
        return "activity";
    }

    @Override
    public String getMethodName() {
        return "leftBack";
    }

    @Override
    public int handle(@NonNull WebView webView, @Nullable String params) {

        Activity activity = ViewUtils.getActivity(webView);
        // Only a WebViewActivity can hold the action; other hosts ignore the call.
        if (activity instanceof WebViewActivity) {
            ((WebViewActivity) activity).setBackHandler(LeftBackAction.fromParams(JsonAgent.deserialize(params, LeftBackParams.class)));
        }
        return 0;
    }

    public static class LeftBackParams {
        @JsonProperty("enable")
        private String enabled;

        /**
         * Only the exact string "1" counts; a missing field or any other value is false.
         */
        public boolean isEnabled() { return "1".equals(enabled); }
    }

    /**
     * The two static instances are compared by identity, so any other instance would do nothing in
     * perform and always return false from tryGoBack.
     */
    public static class LeftBackAction {
        private static LeftBackAction eventAction = new LeftBackAction();
        private static LeftBackAction finishAction = new LeftBackAction();

        public static LeftBackAction fromParams(LeftBackParams params) {
            // Null params, or anything but enable "1", select finishAction.
            return (params != null ? params.isEnabled() : false) ? eventAction : finishAction;
        }

        public void perform(WebView webView) {
            if (webView == null) { return; }
            if (this == eventAction) {
                LeftBackClickEvent.fire(webView);
            }
            else if (this == finishAction) {
                Activity activity = ViewUtils.getActivity(webView);
                if (activity != null) {
                    activity.finish();
                }
            }
        }

        /**
         * The event action always fires its event and returns true; the finish action returns true
         * only if there was a history entry to go back to.
         */
        public boolean tryGoBack(WebView webView) {
            if (webView == null) { return false;}
            if (this == eventAction) {
                LeftBackClickEvent.fire(webView);
                return true;
            }
            else if (this == finishAction && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return false;
        }
    }
}
