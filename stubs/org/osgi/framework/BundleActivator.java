// Stand-in for the plug-in framework (can't be had): what it calls when it starts and stops a bundle.
package org.osgi.framework;

public interface BundleActivator {

    void onStart(BundleContext context);

    void onStop(BundleContext context);
}
