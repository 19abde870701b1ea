// Stand-in for the host app's SDK (can't be had): its small helpers.
package com.sydator.tech.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.service.UiBusService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.TreeSet;

public class Tools {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean notEmpty(String text) {
        return !isEmpty(text);
    }

    /** The decoded query parameters of a url, put into bundle (a new one when null). */
    public static Bundle getQueryParams(String url, Bundle bundle) {
        Bundle params = bundle != null ? bundle : new Bundle();
        int start = url == null ? -1 : url.indexOf('?');
        if (start >= 0) {
            int end = url.indexOf('#', start);
            String query = url.substring(start + 1, end < 0 ? url.length() : end);
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.putString(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
                }
            }
        }
        return params;
    }

    /** base?k=v&amp;... with the bundle's strings url-encoded; with no base, the pairs alone. */
    public static String buildQueryParams(String base, Bundle bundle) {
        StringBuilder query = new StringBuilder();
        for (String key : new TreeSet<>(bundle.keySet())) {
            String value = bundle.getString(key);
            query.append(query.length() > 0 ? "&" : "").append(encode(key)).append('=').append(encode(value == null ? "" : value));
        }
        if (isEmpty(base)) {
            return query.toString();
        }
        return base + "?" + query;
    }

    public static int getPixelByDip(int dip) {
        return (int) (dip * TechToolsSetting.getApplication().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /** Offers the uri to the app's bus; true when a service took it. */
    public static boolean openUri(String uri) {
        return notEmpty(uri) && UiBusService.dispatch(Uri.parse(uri), null);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
