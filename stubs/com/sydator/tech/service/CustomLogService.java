// Stand-in for the host app's SDK (can't be had): the host's log.
package com.sydator.tech.service;

import android.util.Log;

public class CustomLogService {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void exception(Throwable throwable) {
        Log.e("CustomLogService", "exception", throwable);
    }
}
