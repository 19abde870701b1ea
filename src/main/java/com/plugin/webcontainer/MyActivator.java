/*
 * Starts and stops the plugin bundle. On start it registers the URL router, stores the host
 * context and bundle package name in the shared config, registers three JS bridge handlers and
 * creates the web view configurator.
 */
package com.plugin.webcontainer;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import plugin.webcontainer.CloseActivityHandler;
import plugin.webcontainer.JsBridgeManager;
import plugin.webcontainer.LeftBackHandler;
import plugin.webcontainer.RightBtnHandler;

public class MyActivator implements BundleActivator {

    private final WebUrlRouter webUrlRouter = new WebUrlRouter();

    @Override
    public void onStart(BundleContext context) {
        webUrlRouter.register();
        // The config has to be filled before any page opens, because the inflater and package name
        // read later both come from here.
        WebContainerConfig.getInstance().setContext(context.getAPKContext());
        // 获取包名
        WebContainerConfig.getInstance().setPackageName(context.getBundle().getPackageName());
        // 初始化 bridge & 注册 hanlder
        JsBridgeManager.getInstance().register(new LeftBackHandler());
        JsBridgeManager.getInstance().register(new RightBtnHandler());
        JsBridgeManager.getInstance().register(new CloseActivityHandler());

        // 加载一次即可
        new WebViewConfigurator();
    }

    @Override
    public void onStop(BundleContext context) {
        // Only the router is unregistered; the bridge handlers and config values stay in place.
        webUrlRouter.unregister();
    }
}
