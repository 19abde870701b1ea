// Stand-in for the plug-in framework (can't be had): what it hands a bundle's activator.
package org.osgi.framework;

import android.content.Context;

public class BundleContext {
    private final Context apkContext;
    private final Bundle bundle;

    public BundleContext(Context apkContext, Bundle bundle) {
        this.apkContext = apkContext;
        this.bundle = bundle;
    }

    /** The plug-in's own Context, through which its resources and assets are reached. */
    public Context getAPKContext() {
        return apkContext;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
