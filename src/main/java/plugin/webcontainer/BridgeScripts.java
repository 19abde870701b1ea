/*
 * Builds and runs the JavaScript that connects native bridge handlers to the page's mapp object.
 * JsBridgeManager collects one registration snippet per handler from buildBridgeScript.
 * injectCoreScript loads the core script asset once, has the shared manager append those snippets,
 * strips comments and line breaks, and runs the result in the WebView. dispatchEvent pushes a
 * named event, with optional JSON params, into the page.
 */
package plugin.webcontainer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.sydator.tech.json.JsonAgent;
import com.sydator.tech.service.CustomLogService;
import com.sydator.tech.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

class BridgeScripts {

    /**
     * 生成特定 JsBridge 的注册脚本
     *
     * @return 组装好的 jsbridge 注册脚本
     */
    @NonNull
    static String buildBridgeScript(@NonNull JsBridge jsBridge) {

        // The dotted path is only the JS-side name, and the callback forwards just module and
        // method, which JsBridgeManager.dispatch matches. For CloseActivityHandler the snippet is
        // mapp.build("AIJsApi.activity.close",{android:function(e){mapp.invoke("activity","close",e)}});
        String path = jsBridge.getObjectName() + '.' + jsBridge.getModuleName() + '.' + jsBridge.getMethodName();

        return "mapp.build(\"" + path + "\",{android:function(e){" +
                "mapp.invoke(\"" + jsBridge.getModuleName() + "\",\"" +
                jsBridge.getMethodName() + "\",e)}});";
    }

    static boolean dispatchEvent(WebView webView, String eventName, Object params) {
        if (webView == null || Tools.isEmpty(eventName)) return false;
        if (params == null) {
            webView.loadUrl("javascript:mapp.disPatchEvent('" + eventName + "');");
        } else {
            webView.loadUrl("javascript:mapp.disPatchEventWithParam('" + eventName + "','" + JsonAgent.serialize(params) + "');");
        }
        return true;
    }

    static boolean injectCoreScript(Context context, WebView webView) {
        if (webView == null) return false;
        // The asset is read once per process into the static cache; if reading fails the cache
        // stays empty and the next call tries again.
        if (Tools.isEmpty(cachedCoreScript)) {
            // 读取脚本
            try (InputStream inputStream = context.getAssets().open("JSBridgeCore.js.txt")) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] bytes = new byte[512];
                int count;
                // Copies up to 512 bytes per read until read returns -1, so a 1200-byte asset
                // takes reads of 512, 512 and 176.
                while ((count = inputStream.read(bytes, 0, 512)) > 0) {
                    baos.write(bytes, 0, count);
                }
                bytes = baos.toByteArray();
                cachedCoreScript = new String(bytes, "utf-8").trim();
            } catch (IOException e) {
                CustomLogService.exception(e);
            }
        }

        // Handlers must be registered before this call for their snippets to reach the page.
        String coreJsBridgeScript = JsBridgeManager.getInstance().buildInjectedScript(cachedCoreScript);

        // 去除脚本中的注释、制表符和换行
        String commentsRegex = "/\\*[^*]*\\*+(?:[^/*][^*]*\\*+)*/" + "|" + "//[^\r\n]*+" + "|" + "\t|\r|\n";
        // One alternation strips a // comment up to its line end before the newline itself is
        // dropped; dropping newlines first would let a line comment swallow the code after it.
        Pattern removeComments = Pattern.compile(commentsRegex);


        // The function wrapper keeps the script's top-level var declarations out of the page's
        // global scope, and the trailing call runs it at once.
        webView.loadUrl(
                "javascript:" +
                        "function onCoreBridgeJS()" +
                        "{" + removeComments.matcher(coreJsBridgeScript).replaceAll("") + "}; onCoreBridgeJS();");


        return true;
    }

    private static String cachedCoreScript;
}
