/*
 * Routes URIs into the web container and keeps the list of trusted domains. openUri unwraps an
 * open_http link's url parameter, then opens any http or https address in a web page screen.
 * isTrustedUrl checks a URL's host against the registrable domains collected in the constructor.
 */
package com.plugin.webcontainer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dradelia.tech.http.DataRequest;
import com.sydator.tech.service.FrameworkService;
import com.sydator.tech.service.UiBusService;
import com.sydator.tech.utils.Tools;

import java.util.ArrayList;
import java.util.Locale;

public class WebUrlRouter extends UiBusService {
    /**
     * Static and filled by each constructor call; it stays empty until a router is built, so
     * isTrustedUrl returns false before that.
     */
    private final static ArrayList<String> trustedDomains = new ArrayList<>();

    public WebUrlRouter() {
        // 信任的域名
        addTrustedDomain(DataRequest.apiHostWithScheme);
        addTrustedDomain(DataRequest.ucHostWithScheme);
        addTrustedDomain(DataRequest.wapHostWithScheme);
        addTrustedDomain(DataRequest.imgHostWithScheme);
        addTrustedDomain(DataRequest.srvHostWithScheme);
        addTrustedDomain("partner-site.example");
    }

    @Override
    protected boolean openUri(@NonNull Uri uri, Bundle data) {
        boolean allow = false;
        String scheme = uri.getScheme();

        if ("open_http".equals(uri.getHost())) {
            String link = Tools.getQueryParams(uri.toString(), null).getString("url");
            if (Tools.notEmpty(link)) {
                uri = Uri.parse(link);
                scheme = uri.getScheme();
            }
        }

        // The lower-cased prefix test accepts both http and https; every other scheme makes this
        // return false.
        if (Tools.notEmpty(scheme) && scheme.toLowerCase(Locale.US).startsWith("http")) {
            WebViewActivity.openWebPage(uri.toString(), data);
            allow = true;
        }
        return allow;
    }

    // 取主域名(最后两段)加入信任列表
    private void addTrustedDomain(String host) {
        if (!Tools.isEmpty(host)) {
            String[] array = host.split("\\.");
            if (array.length > 1) {
                host = array[array.length - 2] + "." + array[array.length - 1];
                if (!trustedDomains.contains(host)) {
                    trustedDomains.add(host);
                }
            }
        }
    }

    public static void openWebPage(Class<? extends Activity> clazz, Bundle data) {
        FrameworkService.startActivity(WebContainerConfig.getInstance().getPackageName(), clazz, data);
    }

    public static boolean isTrustedUrl(String url) {
        boolean trusted = false;
        if (!Tools.isEmpty(url)) {
            String host = Uri.parse(url).getHost();
            for (String trustedHost : trustedDomains) {
                // The leading dot means 'm.example.com' matches 'example.com' but 'notexample.com'
                // does not.
                if (host != null && (host.equals(trustedHost) || host.endsWith("." + trustedHost))) {
                    trusted = true;
                    break;
                }
            }
        }
        return trusted;
    }
}
