package plugin.webcontainer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;

/**
 * jsbridge 需要实现的接口
 */
public interface JsBridge {

    /**
     * 获取 object 名称
     *
     * @return 名称字符串
     */
    String getObjectName();

    /**
     * 获取 module 名称
     *
     * @return 名称字符串
     */
    String getModuleName();

    /**
     * 获取 method 名称
     *
     * @return 名称字符串
     */
    String getMethodName();

    // jsbridge
    //  \_ object "AIJsApi"
    //       \_ module "activity"
    //            \_ handler "close"          <= JsBridge

    /**
     * jsbridge 的处理函数
     *
     * @param webView 发起调用的 webview
     * @param params  js 传入的参数
     * @return 处理结果
     */
    int handle(@NonNull WebView webView, @Nullable String params);

}
