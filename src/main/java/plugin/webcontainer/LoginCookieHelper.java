/*
 * Carries the logged-in account into web pages. LoginSyncer remembers the last session it used.
 * syncLoginCookie loads an encrypted exchange URL from buildLoginUrl in a hidden iframe and fires
 * AIJsLogin once it loads. buildLoginUrl can also attach a target URL as redirectUrl.
 */
package plugin.webcontainer;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.dradelia.tech.http.DataRequest;
import com.sydator.tech.service.AccountInfoService;
import com.sydator.tech.utils.Encrypt;
import com.sydator.tech.utils.Tools;
import com.plugin.webcontainer.WebUrlRouter;

public class LoginCookieHelper {

    /**
     * 登录 cookie 同步
     */
    public static class LoginSyncer {

        private String accountId;
        private String sessionId;

        public void syncLoginCookie(@NonNull WebView webView) {

            String accountId = AccountInfoService.getId();
            String sessionId = AccountInfoService.getSession();

            // Runs only for a non-empty session that differs from the last one seen, so repeated
            // calls for one session do nothing. buildLoginUrl also updates that field, so calling
            // it directly suppresses a later sync for the same session.
            if (!Tools.isEmpty(sessionId) &&
                    !sessionId.equals(this.sessionId)) {

                this.accountId = accountId;
                this.sessionId = sessionId;

                String exchangeUrl = buildLoginUrl(null);
                String jsSrcSetter = "f.src='" + exchangeUrl + "';document.body.appendChild(f);";
                // Once the exchange page loads, the handler removes the iframe and tells the page
                // through AIJsLogin.
                String dispatchJsEvent = "f.onload=f.onreadystatechange=function(){" +
                        "document.body.removeChild(f);" +
                        "mapp.disPatchEvent('AIJsLogin');" +
                        "};";
                webView.loadUrl("javascript:" +
                        "var f=document.createElement('iframe');" +
                        "f.style.display='none';" +
                        jsSrcSetter +
                        dispatchJsEvent);
            }
        }

        /**
         * An empty or null origin is treated like a trusted one, which is how syncLoginCookie gets
         * the bare exchange URL; when not logged in, or for an untrusted origin, origin comes back
         * unchanged.
         */
        public String buildLoginUrl(String origin) {
            // 如果 redirect 为空或跳转域是受信任域名，则将加密的用户账号信息写入到返回的 url 里
            if (!Tools.notEmpty(origin) || WebUrlRouter.isTrustedUrl(origin)) {
                boolean isLogin = AccountInfoService.isLogin();
                if (isLogin) {
                    accountId = AccountInfoService.getId();
                    sessionId = AccountInfoService.getSession();

                    Bundle bundle = new Bundle();
                    bundle.putString("accountId", accountId);
                    bundle.putString("sessionId", sessionId);

                    String stamp = AccountInfoService.getAESId();
                    // The account id and session travel only inside data, encrypted with the
                    // account's AES key. The bundle is then cleared and reused, so the URL carries
                    // only stamp, data and any redirectUrl.
                    String encryptedData = Encrypt.encryptHex(AccountInfoService.getAESKey(), Tools.buildQueryParams(null, bundle));
                    bundle.clear();
                    bundle.putString("stamp", stamp);
                    bundle.putString("data", encryptedData);
                    if (Tools.notEmpty(origin)) {
                        bundle.putString("redirectUrl", origin);
                    }
                    return Tools.buildQueryParams(DataRequest.apiHostWithScheme + "/exchangeLoginCookie.html", bundle);
                }
            }
            return origin;
        }

    }
}
