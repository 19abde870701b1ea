// Stand-in for the plug-in framework (can't be had): a loaded bundle.
package org.osgi.framework;

public class Bundle {
    private final String packageName;

    public Bundle(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
