/*
 * Process-wide holder for the host context, its layout inflater and the bundle package name. The
 * bundle activator fills it, and the web screens and the router read it.
 */
package com.plugin.webcontainer;

import android.content.Context;
import android.view.LayoutInflater;

public class WebContainerConfig {
    private static WebContainerConfig instance;
    private Context context;
    private String packageName;
    private LayoutInflater inflater;

    public static WebContainerConfig getInstance() {
        // The instance is created lazily on the first call, without locking.
        if (instance == null) {
            instance = new WebContainerConfig();
        }
        return instance;
    }

    private WebContainerConfig() {
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
        // The inflater is rebuilt from each new context, so getInflater returns null until
        // setContext runs.
        this.inflater = LayoutInflater.from(context);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }
}
