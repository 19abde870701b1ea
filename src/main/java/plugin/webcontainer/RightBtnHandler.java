/*
 * Lets the page set or clear the right button in the hosting WebViewActivity's title bar through
 * AIJsApi.activity.rightBtn. handle reads text from the JSON params and puts it on the right view.
 * It also attaches a listener that sends AIJsRightBtnClick back to the page, or clears the right
 * side when the text is empty.
 */
package plugin.webcontainer;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradelia.tech.widget.CustomTitleLayout;
import com.sydator.tech.json.JsonAgent;
import com.sydator.tech.utils.Tools;
import com.sydator.tech.utils.ViewUtils;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;
import com.plugin.webcontainer.R;
import com.plugin.webcontainer.WebViewActivity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 *  设置右按钮文本
 *params
 *      {
 *         "text": "分享"
 *      }
 */
public class RightBtnHandler implements JsBridge {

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
        return "rightBtn";
    }

    @Override
    public int handle(@NonNull WebView webView, @Nullable String params) {

        RightBtnParams rightBtnParams = JsonAgent.deserialize(params, RightBtnParams.class);
        Activity activity = ViewUtils.getActivity(webView);

        // When deserialization gives null, or the host is not a WebViewActivity, the title bar is
        // not touched.
        if (rightBtnParams!=null && activity instanceof WebViewActivity) {

            WebViewActivity act = (WebViewActivity) activity;
            String text = rightBtnParams.getText();
            CustomTitleLayout titleLayout = act.getTitleLayout();
            if (titleLayout != null) {
                // Empty or missing text, such as {"text":""} or {}, clears the right side instead
                // of showing a blank button.
                if (Tools.isEmpty(text)){
                    titleLayout.clearRight();
                }else {
                    // setRightText receives R.string.right_btn and the view is then found by that
                    // same id, so both calls must keep using it.
                    titleLayout.setRightText(R.string.right_btn);
                    TextView right = titleLayout.findViewById(R.string.right_btn);
                    right.setText(text);
                    // Each call installs a new listener holding this WebView, replacing any
                    // earlier one on the view.
                    right.setOnClickListener(new RightBtnClickListener(webView));
                }
            }

        }

        return 0;
    }

    private static class RightBtnClickListener implements View.OnClickListener{
        @NonNull
        private final WebView webView;

        private RightBtnClickListener(@NonNull WebView webView) {
            this.webView = webView;
        }

        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            // When Monitor.onViewClick returns true the page event is skipped;
            // Monitor.onViewClickEnd runs on both paths.
            if (Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
            }else {
                RightBtnClickEvent.fire(webView);
                Monitor.onViewClickEnd(null);
            }

        }
    }

    public static class RightBtnParams {
        @JsonProperty("text")
        private String text;

        public String getText() {
            return text;
        }
    }
}
