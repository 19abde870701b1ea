package com.plugin.webcontainer;

import android.content.Context;
import android.view.LayoutInflater;

public class WebContainerConfig {
    private static WebContainerConfig instance;
    private Context context;
    private String baseUrl;
    private LayoutInflater inflater;

    public static WebContainerConfig getInstance() {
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
        this.inflater = LayoutInflater.from(context);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }
}
