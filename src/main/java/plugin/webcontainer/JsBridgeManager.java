/*
 * Keeps the registry of native handlers that page JavaScript can call and routes calls to them.
 * register keys handlers by module.method and stores their JS snippets, buildInjectedScript joins
 * those after the core script, and dispatch decodes a jsbridge URL to run the matching handler.
 * BridgeScripts always uses the getInstance object, so handlers on a separately constructed
 * manager never reach the page.
 */
package plugin.webcontainer;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.sydator.tech.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 管理 js 与 宿主交互 jsbridge 的类
 */
public class JsBridgeManager {

    private final static JsBridgeManager instance = new JsBridgeManager();

    public static JsBridgeManager getInstance() {
        return instance;
    }

    private final HashMap<String, JsBridge> bridges;
    private final ArrayList<String> scriptParts;
    private String cachedScript;

    public JsBridgeManager() {
        bridges = new HashMap<String, JsBridge>();
        scriptParts = new ArrayList<String>();
    }

    /**
     * 注册 jsbridge
     */
    public boolean register(JsBridge jsBridge) {
        if (jsBridge == null) return false;
        // The object name is not in the key, so a second handler with the same module and method
        // is refused even under another object name.
        String id = jsBridge.getModuleName() + '.' + jsBridge.getMethodName();
        if (!bridges.containsKey(id)) {
            bridges.put(id, jsBridge);
            scriptParts.add(BridgeScripts.buildBridgeScript(jsBridge));
            // Clearing the cache makes buildInjectedScript rebuild the script with the new
            // snippet.
            cachedScript = null;
            return true;
        }
        return false;
    }

    /**
     * 执行分发 js 发起的调用请求
     */
    public boolean dispatch(@NonNull WebView webView, @NonNull String request) {
        // URLs without the jsbridge prefix are left alone and return false.
        if (!request.startsWith("jsbridge")) return false;

        Uri uri = Uri.parse(request);
        String module = uri.getHost().replace("/", "");
        String api = uri.getPath().replace("/", "");
        String params = uri.getQueryParameter("p");
        String id = module + '.' + api;

        JsBridge jsBridge = bridges.get(id);
        if (jsBridge != null) {
            jsBridge.handle(webView, params);
        }

        return true;
    }

    /**
     * 向 webview 注入 jsbridge core 脚本
     */
    public boolean injectCore(Context context, WebView webView) {
        return BridgeScripts.injectCoreScript(context, webView);
    }

    /**
     * 触发事件到 jsbridge 中
     */
    public boolean dispatchEvent(WebView webView, String evt) {
        return BridgeScripts.dispatchEvent(webView, evt, null);
    }

    /**
     * 组装 bridge 模块相关注入脚本
     *
     * @param bridgeScript 框架 script
     * @return 所有模块组装好的 script
     */
    String buildInjectedScript(String bridgeScript) {

        // Once built, the cache is returned and the bridgeScript argument is ignored until
        // register clears it.
        if (Tools.isEmpty(cachedScript)) {

            StringBuilder sb = new StringBuilder(bridgeScript);
            int i = 0;
            for (; i < scriptParts.size(); ++i) {
                sb.append(scriptParts.get(i));
            }
            cachedScript = sb.toString();
        }
        return cachedScript;
    }

}
